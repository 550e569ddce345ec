/*
 * Shows the attachments for one assessment entry. The "taskid", "zbId" and "tId" extras are read
 * once in onCreate and sent as strings, along with the stored credentials, to
 * listTeacherAttachments. A successful response replaces the whole list held by the adapter.
 * Tapping a row opens WebActivity with that attachment's URL.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.AssessAttachAdapter;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.entity.AssessAttachBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 考核附件的list列表界面
 */
public class AssessmentAttachAcitivty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private AssessAttachAdapter adapter;
    private AssessmentApi api;
    /**
     * Created at declaration so it exists before initViews hands it to the adapter. Later loads
     * change this same instance.
     */
    private List<AssessAttachBean.AttachBean> attachments = new ArrayList<>();
    private int taskId;
    private int zbId;
    private int tId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assessment_attach);
        // A missing extra defaults to 0, which is then sent to the server as "0".
        taskId = getIntent().getIntExtra("taskid", 0);
        zbId = getIntent().getIntExtra("zbId", 0);
        tId = getIntent().getIntExtra("tId", 0);
        api = new AssessmentApi();
        initViews();
        initListeners();
        // initListeners registers only the item click handler, so within this class this call is
        // where loading starts.
        onRefresh();//主动加载网络数据
    }


    private void initViews() {
        setHeaderTitle("附件列表");
        setBackButton("");

        recyclerView = findViewById(R.id.rv_assess_attach);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new AssessAttachAdapter(context, attachments);
        recyclerView.setAdapter(adapter);
    }

    private void initListeners() {
        adapter.setOnItemClickListener(new AssessAttachAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, AssessAttachBean.AttachBean attachBean) {
                Intent intent = new Intent(context, WebActivity.class);
                // The attachment's fj_url is passed under the "url" key that WebActivity is
                // started with.
                intent.putExtra("url", attachBean.getFj_url());
                startActivity(intent);
            }
        });
    }

    /**
     * 加载附件列表
     */
    private void loadAttachments() {
        api.listTeacherAttachments(LoginPrefs.prefs.getString("teacherid", "")
                , LoginPrefs.prefs.getString("teacherpwd", "")
                , LoginPrefs.prefs.getString("nurseryid", "")
                , zbId + ""
                , taskId + ""
                , tId + ""
                , new GenericsCallback<AssessAttachBean>(new JsonGenericsSerializator()) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request only shows a toast and leaves the current rows visible.
                        showToastById(R.string.network_connection_error);
                    }

                    @Override
                    public void onResponse(AssessAttachBean response, int id) {
                        // A null response or null data leaves the list unchanged. Non-null data,
                        // even an empty list, replaces the rows: the list is cleared first so a
                        // reload does not duplicate entries.
                        if (response != null) {
                            if (response.getData() != null) {
                                attachments.clear();
                                attachments.addAll(response.getData());
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        loadAttachments();
    }


}
