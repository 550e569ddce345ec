/*
 * Shows the user's personal assessment tasks in a list with pull-to-refresh and load-more. Every
 * onResume shows the progress view and refreshes, so returning from the add-task screen reloads
 * the list. loadTasks replaces the contents of taskList, while loadMoreTasks passes the id of its
 * last item as a paging cursor and appends the reply. Both work on the same list instance the
 * adapter was given, then notify it.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyt.BaseAutoLayoutActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.AssessPersonalTaskAdapter;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.entity.AssessPersonalTaskBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 个人任务列表
 */
public class AssessPersonalTaskActivity extends BaseAutoLayoutActivity implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.rv_personal_task_list)
    SuperRecyclerView mRvPersonalTaskList;
    /**
     * Login values are read once from LoginPrefs in initData and sent with every list request.
     */
    private Context context;
    private String teacherId;
    private String teacherPwd;
    private String nurseryId;

    private LinearLayoutManager layoutManager;
    private List<AssessPersonalTaskBean.PersonalTask> taskList;
    private AssessmentApi taskApi;
    private AssessPersonalTaskAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assess_personal_task);
        ButterKnife.bind(this);
        context = this;
        taskApi = new AssessmentApi();
        initData();
    }

    private void initData() {
        teacherId = LoginPrefs.prefs.getString("teacherid", "");
        teacherPwd = LoginPrefs.prefs.getString("teacherpwd", "");
        nurseryId = LoginPrefs.prefs.getString("nurseryid", "");
        // The header's add button opens the add-task screen with taskType 1; when it returns,
        // onResume reloads the list.
        setRightButton(R.drawable.btn_header_add, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AssessmentAddTaskActivity.class);
                intent.putExtra("taskType", 1);
                AssessPersonalTaskActivity.this.startActivity(intent);
            }
        });
        mTvTitle.setText(R.string.assessment_btn_personal_task);
        layoutManager = new LinearLayoutManager(context);
        taskList = new ArrayList<>();
        adapter = new AssessPersonalTaskAdapter(this, taskList);
        mRvPersonalTaskList.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        mRvPersonalTaskList.setLayoutManager(layoutManager);
        mRvPersonalTaskList.setAdapter(adapter);
        mRvPersonalTaskList.setRefreshListener(this);
        // 10 is the count given to the library's load-more setup; each trigger shows the
        // more-progress and requests the next page.
        mRvPersonalTaskList.setupMoreListener(new com.malinskiy.superrecyclerview.OnMoreListener() {
            @Override
            public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
                mRvPersonalTaskList.showMoreProgress();
                loadMoreTasks();
            }
        }, 10);
    }

    /**
     * Pages by the last loaded item's id: if the list ends with id "57", "57" is sent as minid and
     * the reply is appended. An empty list has no cursor, so only the spinner is hidden.
     */
    private void loadMoreTasks() {
        if (taskList.size() != 0) {
            String minid = taskList.get(taskList.size() - 1).getId();
            taskApi.getMyworkListPaged(teacherId, teacherPwd, nurseryId, minid, new GenericsCallback<AssessPersonalTaskBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(AssessPersonalTaskBean response, int id) {
                    Logger.json(new Gson().toJson(response));
                    // A null reply or null data appends nothing, but the more-progress is still
                    // hidden.
                    if (response != null && response.getData() != null) {
                        taskList.addAll(response.getData());
                        adapter.notifyDataSetChanged();
                    }
                    mRvPersonalTaskList.hideMoreProgress();
                }

                @Override
                public void onError(Call call, Exception e, int id) {
                    // A failed load-more hides its progress and lets the next scroll ask again.
                    Logger.e(e, "请求更多数据出错");
                    mRvPersonalTaskList.hideMoreProgress();
                    mRvPersonalTaskList.setLoadingMore(false);
                    showToastById(R.string.tip_load_data_error);
                }
            });

        } else {
            mRvPersonalTaskList.hideMoreProgress();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mRvPersonalTaskList.showProgress();
        // Reloads on every return to the screen, not only on first creation.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        // Both fields are set in initData, which onCreate runs before onResume or any
        // pull-to-refresh can call this.
        if (taskList != null && adapter != null) {

            loadTasks();
        }
    }

    /**
     * A null cursor asks for the first page; the list is cleared and refilled in place, so the
     * adapter keeps the same list object.
     */
    private void loadTasks() {
        taskApi.getMyworkList(teacherId, teacherPwd, nurseryId, null, new GenericsCallback<AssessPersonalTaskBean>(new JsonGenericsSerializator()) {
            @Override
            public void onResponse(AssessPersonalTaskBean response, int id) {
                Logger.json(new Gson().toJson(response));
                mRvPersonalTaskList.hideProgress();
                mRvPersonalTaskList.showRecycler();
                if (response != null && response.getData() != null) {
                    taskList.clear();
                    taskList.addAll(response.getData());
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty or null reply keeps the items already shown.
                    mRvPersonalTaskList.hideMoreProgress();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                Logger.e(e, "请求出错");
                mRvPersonalTaskList.showRecycler();
                showToastById(R.string.tip_load_data_error);
            }
        });
    }

    @OnClick({R.id.tv_back, R.id.tv_right})
    public void onClick(View view) {
        // Only the back view is handled here; the right view's action comes from setRightButton.
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
