/*
 * Home tab: loads the modules enabled for the teacher's nursery from the server and shows them as
 * a four-column grid of icons. LoadModulesTask refills the modules list that the adapter was built
 * on and pads it to whole rows. A tap looks up the module's id in MODULE_SCREENS and starts that
 * screen by class name, passing the module name as its title.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.HomeGridAdapter;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.entity.HomeInfoBean;
import com.draroren.xqjyt.prefs.LoginPrefs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页（主界面的第一个 TAB）：本园开通的功能模块宫格，点击进入模块
 */
public class HomeActivity extends BaseActivity {
    /**
     * Also used for padding, so that the grid's last row is always full.
     */
    private static final int COLUMNS = 4;

    /**
     * 模块 id → 界面类名
     */
    private static final String[] MODULE_SCREENS = {
            null,
            "activity.Notices",                          // 1 通知公告
            "activity.ChildNoteListActivity",            // 2 宝宝记录
            "activity.ClassNoteActivity",                // 3 班级记录
            "activity.CheckIn",                          // 4 入园签到
            "activity.CheckOut",                         // 5 离园签退
            "activity.ChildComment",                     // 6 幼儿评语
            "activity.ActionShareActivity",              // 7 学校活动
            "activity.ParentSchoolActivity",             // 8 家长学校
            "activity.DynamicListActivity",              // 9 班级动态
            "activity.AttendActivity",                   // 10 考勤表
            "func.home.attendance.ClassAttendanceActivity", // 11 班级考勤
            "func.home.leave.AskForLeaveActivity",       // 12 我的请假
            "func.home.leave.LeaveCheckActivity",        // 13 请假审批
            "activity.AssessmentActivity",               // 14 教师考核
            "func.home.website.WebsiteActivity",         // 15 学校网站
            "activity.ClassStoryActivity",               // 16 班级故事
            "activity.ConversationListActivity",         // 17 通讯录
            "func.home.health.ChildHealthActivity",      // 18 晨检体测
    };

    /**
     * Cleared and refilled in place rather than replaced, because the adapter was constructed with
     * this instance.
     */
    private final List<HomeInfoBean> modules = new ArrayList<>();
    private HomeGridAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        hideBackButton();
        setHeaderTitle(LoginPrefs.prefs.getString("nursery_name", ""));

        RecyclerView grid = findViewById(R.id.rv_home);
        grid.setLayoutManager(new GridLayoutManager(this, COLUMNS));
        adapter = new HomeGridAdapter(this, modules);
        adapter.setOnItemClickListener(new HomeGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Filler cells are clickable too; openModule ignores them by their id of -1.
                openModule(modules.get(position));
            }
        });
        grid.setAdapter(adapter);
        new LoadModulesTask().execute();
    }

    private void openModule(HomeInfoBean module) {
        // Index 0 is null and the array has 19 entries, so only ids 1 to 18 open a screen; an id
        // of -1, 0 or 19 returns without doing anything.
        if (module.id < 1 || module.id >= MODULE_SCREENS.length) {
            return;
        }
        Intent intent = new Intent();
        // Entries are relative to the package name: id 4 gives packageName + ".activity.CheckIn".
        intent.setClassName(this, getPackageName() + "." + MODULE_SCREENS[module.id]);
        intent.putExtra("title", module.infoText);
        startActivity(intent);
    }

    private class LoadModulesTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... params) {
            // Runs off the main thread; the teacher id, password and nursery id come from the
            // login prefs and are empty when unset.
            return new TeacherApi2(getLocaleLanguage()).getAppModules(
                    LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""),
                    LoginPrefs.prefs.getString("nurseryid", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONArray data = new JSONObject(result).getJSONArray("data");
                modules.clear();
                for (int i = 0; i < data.length(); i++) {
                    JSONObject item = data.getJSONObject(i);
                    HomeInfoBean module = new HomeInfoBean();
                    module.id = item.getInt("id");
                    module.infoText = item.getString("name");
                    // homeIcons is 0-based while ids start at 1, so id 1 takes homeIcons[0]; ids
                    // outside 1..homeIcons.length leave infoImageRid unset.
                    if (module.id >= 1 && module.id <= AppConfig.homeIcons.length) {
                        module.infoImageRid = AppConfig.homeIcons[module.id - 1];
                    }
                    modules.add(module);
                }
                // 补齐最后一行的空格子
                while (modules.size() % COLUMNS != 0) {
                    HomeInfoBean filler = new HomeInfoBean();
                    filler.id = -1;
                    modules.add(filler);
                }
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                // A reply that is not JSON, or that lacks data, id or name, ends here with a
                // toast.
                showToastById(R.string.home_load_error);
            }
        }
    }
}
