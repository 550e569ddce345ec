/*
 * Shows a paged list of assessment tasks fetched with the teacher id, password and nursery id
 * stored in LoginPrefs. The first load starts from onCreate through onRefresh, and the swipe
 * gesture repeats it: the list is cleared and the first page is loaded again. Scrolling near the
 * end calls loadMoreTasks, which sends lastId as the paging cursor. Both responses go through
 * showTasks, which appends the rows, moves lastId to the last row and sets noMore when the server
 * sends no data. Tapping a row opens AssessmentIndexActivity, and the header's right button opens
 * AssessPersonalTaskActivity.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.AssessTaskAdapter;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.entity.AssessTaskListBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 考核任务的列表页面
 */
public class AssessmentActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    SuperRecyclerView recyclerView;

    private LinearLayoutManager layoutManager;

    private AssessTaskAdapter adapter;
    private AssessmentApi api;
    /**
     * The adapter is given this same list instance, so every change here must be followed by
     * notifyDataSetChanged for the rows to update.
     */
    private List<AssessTaskListBean.AssessTaskBean> tasks;
    /**
     * Id of the last row in tasks, sent as a string to getTaskListMore. It is 0 until the first
     * non-empty page arrives.
     */
    private int lastId;
    /**
     * Set true by showTasks when a response carries null data. Only loadTasks resets it, so paging
     * stays stopped until the next refresh.
     */
    private boolean noMore = false;
    private String title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment);
        api = new AssessmentApi();
        initViews();
        initListeners();
        // The initial load reuses the refresh path. It must run after initViews and initListeners,
        // because the callbacks use recyclerView, adapter and tasks.
        onRefresh();
    }

    private void initViews() {
        title = getIntent().getStringExtra("title");
        setHeaderTitle(title);
        setBackButton("");
        setRightBackground(R.drawable.btn_header_personal_task).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, AssessPersonalTaskActivity.class));
            }
        });

        recyclerView = findViewById(R.id.rv_assessment);
        // Created before the adapter, because the adapter is constructed around this list.
        tasks = new ArrayList<>();

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AssessTaskAdapter(context, tasks);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        recyclerView.setRefreshListener(this);
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // When the end has been reached, the progress row the library shows is hidden
                // instead of sending another request.
                if (!noMore) {
                    loadMoreTasks();
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 10);

        adapter.setOnItemClickListener(new AssessTaskAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AssessTaskListBean.AssessTaskBean assessTaskBean) {
                Intent intent = new Intent(context, AssessmentIndexActivity.class);
                intent.putExtra("taskid", assessTaskBean.getId());
                intent.putExtra("assessid", assessTaskBean.getAssessid());
                intent.putExtra("parent", 0);
                startActivity(intent);
            }
        });
    }

    /**
     * 加载全部的考核任务
     */
    private void loadTasks() {
        // Resets the end-of-list flag, so a pull-to-refresh lets paging start again after a
        // previous empty page.
        noMore = false;
        api.getTaskList(LoginPrefs.prefs.getString("teacherid", "")
                , LoginPrefs.prefs.getString("teacherpwd", "")
                , LoginPrefs.prefs.getString("nurseryid", "")
                , new GenericsCallback<AssessTaskListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Stops the refresh spinner, because no list update follows a failed
                        // request.
                        recyclerView.setRefreshing(false);
                        showToastById(R.string.network_connection_error);
                    }

                    @Override
                    public void onResponse(AssessTaskListBean response, int id) {
                        Logger.json(new Gson().toJson(response));
                        // Clears the list before showTasks appends, so a refresh replaces the rows
                        // instead of duplicating them. The immediate notify keeps the adapter in
                        // step with the emptied list.
                        tasks.clear();
                        adapter.notifyDataSetChanged();
                        showTasks(response);
                    }
                });

    }

    private void loadMoreTasks() {
        api.getTaskListMore(LoginPrefs.prefs.getString("teacherid", "")
                , LoginPrefs.prefs.getString("teacherpwd", "")
                , LoginPrefs.prefs.getString("nurseryid", "")
                , lastId + ""
                , new GenericsCallback<AssessTaskListBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        recyclerView.hideMoreProgress();
                        recyclerView.setLoadingMore(false);
                        showToastById(R.string.network_connection_error);
                    }

                    @Override
                    public void onResponse(AssessTaskListBean response, int id) {
                        Logger.json(new Gson().toJson(response));
                        showTasks(response);
                    }
                });
    }

    private void showTasks(AssessTaskListBean response) {
        // A null response only hides the load-more progress. The rows, lastId and noMore stay as
        // they were.
        if (response == null) {
            recyclerView.hideMoreProgress();
            return;
        }
        // Null data is treated as the end of the list. After a refresh this leaves the list empty
        // and blocks further paging.
        if (response.getData() == null) {
            noMore = true;
            recyclerView.hideMoreProgress();
            return;
        } else {
            tasks.addAll(response.getData());
            // Guards against get(-1) when both the list and the new data are empty. Example: rows
            // with ids 5 and 7 plus a page [9, 12] gives lastId = 12.
            if (tasks.size() != 0) {
                lastId = tasks.get(tasks.size() - 1).getId();
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRefresh() {
        loadTasks();
    }

}
