/*
 * Shows the pictures of one record, passed as a serialized CircleItem, in a grid with the record's
 * caption. Tapping a picture hands the record's picture list to the class or child photo pager
 * through static fields and opens the pager at that position. When the record is deletable, the
 * right header text acts as a two-step switch. The first tap enters select mode. The next tap
 * deletes the selected pictures on the server in a background task and, on success, drops them
 * from the grid.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.PictureGridAdapter;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.entity.PictureBean;
import com.draroren.xqjyt.prefs.LoginPrefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The pictures of one record (extras growth, childid, isClass, title) in a grid. A picture opens
 * the photo pager; on one's own record the right button selects pictures and deletes them.
 */
public class GrowthPicDetailActivity extends BaseActivity {
    private CircleItem growth;
    private boolean isClass;
    private PictureGridAdapter adapter;
    private TextView rightText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growth_pic_detail);
        growth = (CircleItem) getIntent().getSerializableExtra("growth");
        isClass = getIntent().getBooleanExtra("isClass", false);
        setBackButton("");
        // The title extra wins; without it the record's user name is shown.
        setHeaderTitle(getIntent().getStringExtra("title") != null ? getIntent().getStringExtra("title") : growth.getUserName());
        ((TextView) findViewById(R.id.tv_pic_caption)).setText(growth.getCaption());

        GridView grid = findViewById(R.id.gv_growth_pic);
        adapter = new PictureGridAdapter(this, growth.getChildpic(), false);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both pagers' static lists are set, so whichever pager is opened finds the
                // pictures; the position extra indexes into that list.
                ChildPhotoDetail.pictures = growth.getChildpic();
                ClassPhotoDetail.pictures = growth.getChildpic();
                Intent intent = new Intent(GrowthPicDetailActivity.this, isClass ? ClassPhotoDetail.class : ChildPhotoDetail.class);
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });

        rightText = findViewById(R.id.tv_right);
        rightText.setText(R.string.growth_pic_edit);
        // Editing is offered only when getIsDelete() is 1; for any other value the button is gone.
        rightText.setVisibility(growth.getIsDelete() == 1 ? View.VISIBLE : View.GONE);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label doubles as the mode: it reads growth_pic_edit outside select mode and
                // delete inside it.
                if (rightText.getText().toString().equals(getString(R.string.growth_pic_edit))) {
                    adapter.setSelectMode(true);
                    adapter.notifyDataSetChanged();
                    rightText.setText(R.string.delete);
                } else if (adapter.getSelectedPictures().isEmpty()) {
                    showToastById(R.string.growth_pic_none_selected);
                } else {
                    new DeletePicsTask().execute();
                }
            }
        });
    }

    class DeletePicsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            StringBuilder ids = new StringBuilder();
            for (PictureBean pic : adapter.getSelectedPictures()) {
                // Comma-joins the selected ids with no leading comma: ids 5 and 8 give "5,8".
                ids.append(ids.length() == 0 ? "" : ",").append(pic.getId());
            }
            return new DynamicApi(getLocaleLanguage()).deleteDynamicPics(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""), growth.getId(), getIntent().getStringExtra("childid"), ids.toString());
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject json = new JSONObject(result);
                // The server's info message is shown whether or not the deletion succeeded.
                showToast(json.getString("info"));
                if (json.getString("status").equals("success")) {
                    // Removing the pictures from the record's list and clearing the selection
                    // before leaving select mode means the next edit round starts with nothing
                    // selected.
                    growth.getChildpic().removeAll(adapter.getSelectedPictures());
                    adapter.getSelectedPictures().clear();
                    adapter.setSelectMode(false);
                    adapter.notifyDataSetChanged();
                    rightText.setText(R.string.growth_pic_edit);
                }
            } catch (JSONException e) {
                // Reached when the response is not a JSON object with info and status, such as an
                // error page.
                showToastById(R.string.network_connection_error);
            }
        }
    }
}
