/*
 * Lets the user pick one of the classes stored as a JSON array under "other_class" in LoginPrefs
 * and makes it the current class. onCreate reads the "logined" extra and then calls initViews,
 * which parses the array into Kindergarten items shown in a RecyclerView. setItemListener then
 * saves the tapped class's id, type and name back to the preferences, clears the TeacherApi3 cache
 * and returns to MainTabActivity. Key events are consumed, so tapping a class is the only way
 * forward from this screen.
 */
package com.draroren.xqjyt.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.activity.MainTabActivity;
import com.draroren.xqjyt.adapter.BabyAdapter;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.Kindergarten;
import com.draroren.xqjyt.prefs.LoginPrefs;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChooseClassActivity extends BaseActivity {
    private Context context;
    private TextView titleView;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BabyAdapter adapter;
    /**
     * Comes from the "logined" intent extra and defaults to false when the extra is absent, which
     * hides the back button.
     */
    private boolean isLogined;
    /**
     * Filled once in initViews. The adapter is built on this same list, so click positions index
     * straight into it.
     */
    private ArrayList<Kindergarten> classList = new ArrayList<Kindergarten>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.choose_baby);
        context = this;
        isLogined = getIntent().getBooleanExtra("logined", false);
        initViews();
        // Must run after initViews, because the adapter it attaches to is created there.
        setItemListener();
    }

    private void initViews() {
        if (isLogined) {
            setBackButton("");
        } else {
            hideBackButton();
        }
        titleView = findViewById(R.id.tv_title);
        titleView.setText(R.string.choose_class);
        recyclerView = findViewById(R.id.rv_choose_baby);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        try {
            // An empty or missing preference makes this constructor throw JSONException, so the
            // list stays empty. An entry that fails to parse later stops the loop, and only the
            // entries before it are kept.
            JSONArray jsonClass = new JSONArray(LoginPrefs.prefs.getString("other_class", ""));
            for(int i=0; i<jsonClass.length(); i++) {
                JSONObject item = (JSONObject)jsonClass.opt(i);
                Kindergarten kindergarten = new Kindergarten();
                // The "id" and "classname" fields are required, since getInt and getString throw
                // when they are missing. "classtype" is optional and optString gives an empty
                // string when it is absent.
                kindergarten.setClassId(item.getInt("id"));
                kindergarten.setClassName(item.getString("classname"));
                kindergarten.setClassType(item.optString("classtype"));
                classList.add(kindergarten);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new BabyAdapter(context, classList);
        recyclerView.setAdapter(adapter);
    }

    private void setItemListener() {
        adapter.setOnItemClickListener(new BabyAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LoginPrefs.prefs.edit()
                        .putInt("classid", classList.get(position).getClassId())
                        .putString("classType", classList.get(position).getClassType())
                        .putString("classname", classList.get(position).getClassName())
                        .apply();
                TeacherApi3.clearCache();
                Intent mainIntent = new Intent(context, MainTabActivity.class);
                // With CLEAR_TOP, an existing MainTabActivity in the task has the activities above
                // it closed and is brought forward. finish() then removes this screen too.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(mainIntent);
                finish();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Returns true for every key event, including Back, so none reach the default handling and
        // a toast is shown instead.
        showToast("请选择班级");
        return true;
    }
}
