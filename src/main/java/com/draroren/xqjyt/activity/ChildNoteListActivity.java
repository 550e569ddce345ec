/*
 * Shows the logged-in teacher's class as a grid of children and opens BabyNoteActivity for the
 * child that is tapped. onCreate reads the teacher id, password and class id from LoginPrefs,
 * binds the views, then starts LoadKindergartenTask. The task fetches the child list from
 * TeacherApi, or reads the cached copy when there is no network, and writes the response back to
 * the cache. It parses the JSON "array" into Kindergarten items on the shared teacher object. On
 * the UI thread it then either fills the grid and its click handler or shows the empty image.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.ChildInOutAdapter;
import com.draroren.xqjyt.api.TeacherApi;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.Kindergarten;
import com.draroren.xqjyt.entity.Teacher;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 宝宝记事id选择
 */
public class ChildNoteListActivity extends AbsListViewBaseActivity {

    private static final String TAG = ChildNoteListActivity.class.getSimpleName();

    private TeacherApi teacherApi;
    private ChildInOutAdapter adapter ;
    private Context context;
    private TextView rightText;
    private TextView titleText;
    /**
     * Object the task returns; its kindergarten list stays null unless parsing reaches the end,
     * and applyResult uses that null to choose the empty state.
     */
    private Teacher teacher = new Teacher();
    /**
     * Filled on the background thread while the response is parsed, then attached to teacher.
     */
    ArrayList< Kindergarten> kindergartens = new ArrayList<Kindergarten>();
    /**
     * List backing the grid; item clicks index into it by position, so it must be the list the
     * adapter was built from.
     */
    List<Kindergarten> kindergartenItems = new ArrayList<Kindergarten>();
    /**
     * Cache slot for the child-list response; the same key is read when offline and written after
     * every load.
     */
    private int cacheKey = 7;
    private CacheDao cacheManager;
    private String teacherId,teacherPassword,classIdText;
    private int classId;
    String childId;
    String childName;
    private String title;

    /**
     * Bound by ButterKnife.bind in onCreate; must be bound before showEmptyState runs.
     */
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;//没有信息时显示的图片
    /**
     * Only finishes the activity; this class does not attach it to any view.
     */
    public View.OnClickListener onBackClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            finish();
        }
    };

    //拍照
    public View.OnClickListener onCameraClickListener = new View.OnClickListener() {

        // Starts the system image capture with request code 1; any exception while starting it is
        // caught and ignored.
        @Override
        public void onClick(View v) {
            try {
                Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                startActivityForResult(i, 1);

            } catch (Exception e) {
            }
        }
    };

    /**
     * initViews must run before loadData because the task's result handler uses listView, and bind
     * must run before the empty image is toggled. The title comes from the "title" extra and is
     * passed on to BabyNoteActivity.
     */
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        setContentView(R.layout.gridview);
        ButterKnife.bind(this);
        title= getIntent().getStringExtra("title");
        context = this;
        teacherApi = new TeacherApi(getLocaleLanguage());
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Missing preferences fall back to "" and 0, so with no saved class the API receives the
        // class id text "0".
        teacherId = LoginPrefs.prefs.getString("teacherid", ""); // 老师id
        teacherPassword = LoginPrefs.prefs.getString("teacherpwd", ""); // 老师密码
        classId = LoginPrefs.prefs.getInt("classid", 0);
        classIdText = classId + "";
        // 分配缓存管理者
        cacheManager = CacheDaoHolder.getInstance(context);
        initViews();
        loadData();
        titleText.setText(title);
    }
    /**
     * listView is the inherited field; it is assigned the GridView here, and later code casts it
     * back to GridView.
     */
    private void initViews() {
        rightText =  findViewById(R.id.tv_right);
        setBackButton("");
        titleText = findViewById(R.id.tv_title);
        listView = (GridView) findViewById(R.id.gridview);

        rightText.setVisibility(View.INVISIBLE);
    }
    /**获取子信息列表*/
    private void loadData(){
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once.
        LoadKindergartenTask loadTask = new LoadKindergartenTask();
        loadTask.execute();
    }
    private void showKindergartens(List<Kindergarten> kdgList) {
        adapter = new ChildInOutAdapter(getApplicationContext(), kdgList,0);
        ((GridView)listView).setAdapter(adapter);
    }

    /**
     * The String params are not used. The task always returns the shared teacher, even when
     * loading or parsing fails.
     */
    public class LoadKindergartenTask extends AsyncTask<String, Void, Teacher> {
        boolean offline = false;
        @Override
        protected void onPreExecute() {
            // Network type 0 is treated as offline; this is decided on the UI thread before the
            // background step runs.
            if (NetworkUtils.getNetworkType(context) == 0) {
                offline = true;
            } else {
                offline = false;
            }
            showProgress(context, R.string.progressing);
        }

        @Override
        protected Teacher doInBackground(String... params) {
            try {
                String ret = null;
                // 无网络时读取缓存
                if (offline) {
                    // Offline, the last cached response is parsed in place of a fresh one.
                    ret = cacheManager.getDynamicCache(cacheKey);
                } else {
                    ret = teacherApi.getChildList(teacherId, teacherPassword,classIdText);
                }

                Logger.d(ret);
                // Cache and parse errors show the "no info" toast. Errors from the API call fall
                // to the outer catch, which shows the network error message.
                try {
                    // Whatever was read, including the cached text itself when offline, is stored
                    // under cacheKey: updated if present, inserted otherwise.
                    if (cacheManager.hasDynamicCache(cacheKey)) {
                        cacheManager.updateDynamicCache(cacheKey, ret);
                    } else {
                        cacheManager.insertDynamicCache(cacheKey, ret);
                    }
                    JSONObject jsonObj = new JSONObject(ret);
                    if (jsonObj != null) {
                        Log.i("Array Info ",jsonObj.getString("array"));
                        // Each element is expected to carry id, childname, is_come, is_go and
                        // childavatar.
                        JSONArray jsonArray = jsonObj.getJSONArray("array");
                        Log.i("CheckIn  ArrayLength",""+jsonArray.length());
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject item = (JSONObject) jsonArray.opt(i);
                            Kindergarten kindergarten = new Kindergarten();
                            kindergarten.setClassId(item.getInt("id"));
                            kindergarten.setClassName(item.getString("childname"));
                            // The flags are true only for the exact strings meaning "signed in"
                            // and "signed out"; any other value gives false.
                            kindergarten.setIs_come("已签到".equals(item.getString("is_come")));
                            kindergarten.setIs_go("已签退".equals(item.getString("is_go")));
                            // isNull also covers a missing key, so an absent, null or empty avatar
                            // ends up as the fixed string "123".
                            String headimgurl = item.isNull("childavatar") ? "" : item.getString("childavatar");
                            if (headimgurl.equals(""))headimgurl = "123";
                            kindergarten.setChildeavatar(headimgurl);
                            kindergartens.add(kindergarten);
                        }
                        Log.i("kindergartenList",""+kindergartens.size());
                        // Reached only if the whole loop succeeds; an exception midway leaves
                        // teacher's list null, which leads to the empty state.
                        teacher.setKindergarden(kindergartens);
                    }
                } catch (Exception e) {
                    Logger.e(e, "");
                    showToast("暂无信息!");
                }
            } catch (Exception e) {
                Logger.e(e, "");
                showToastById(R.string.network_connection_error);
            }
            return teacher;
        }
        @Override
        protected void onPostExecute(Teacher result) {
            // Runs on the UI thread, so the views can be updated here.
            applyResult(result);
        }

        @Override
        protected void onCancelled() {
            // Cancelling also dismisses the progress dialog, which would otherwise stay on screen.
            dismissProgress();
            super.onCancelled();
        }

        protected void applyResult(Teacher result) {
            dismissProgress();
            // Non-null means parsing succeeded. An empty "array" still takes this branch and shows
            // an empty grid, not the empty image.
            if (result.getKindergarden() != null) {
                kindergartenItems = result.getKindergarden();
                showKindergartens(kindergartenItems);
                ((GridView)listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // 跳转到宝宝记事类
                        childId =""+kindergartenItems.get(position).getClassId();
                        childName=kindergartenItems.get(position).getClassName();
                        // The child's id is sent as text, for example id 42 becomes childid "42".
                        Intent intent = new Intent(context, BabyNoteActivity.class);
                        intent.putExtra("childid", childId);
                        intent.putExtra("childName",childName);
                        intent.putExtra("title",title);
                        startActivity(intent);
                    }
                });
                showEmptyState(false);
            } else {
                showEmptyState(true);
            }
        }
    }
    /**
     * Shows exactly one of the empty image and the grid.
     */
    private void showEmptyState(boolean isEmpty) {
        if (isEmpty) {
            mIvEmpty.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            mIvEmpty.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
}
