/*
 * Lists the children whose attendance can be viewed. It reloads the list from TeacherApi3 each
 * time the screen resumes. Tapping a child opens ClassAttendanceDetailActivity with that child's
 * id. The shared items list is cleared and refilled on each successful load, and the progress view
 * gives way to the list on every outcome.
 */
package com.draroren.xqjyt.func.home.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.AttendanceChildBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class ClassAttendanceActivity extends BaseActivity {

    @BindView(R.id.rv_common)
    SuperRecyclerView mRvCommon;
    /**
     * The same instance is refilled on each load and handed to the adapter.
     */
    private Items items;
    private MultiTypeAdapter adapter;
    private AttendanceChildViewProvider childProvider;
    private TeacherApi3 dataService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_recycler_view);
        // Must come after setContentView so mRvCommon can be found.
        ButterKnife.bind(this);
        items = new Items();
        adapter = new MultiTypeAdapter();
        // Created before initView because initView registers a provider on the adapter.
        dataService = new TeacherApi3();

        initView();
    }

    private void initView() {
        setBackButton("");
        // The title comes from the launching intent's "title" extra.
        setHeaderTitle(getIntent().getStringExtra("title"));
        childProvider = new AttendanceChildViewProvider();
        childProvider.setOnChildClickListener(new AttendanceChildViewProvider.OnChildClickListener() {
            @Override
            public void onChildClick(View view, String childId) {
                Intent intent = new Intent(ClassAttendanceActivity.this.context, ClassAttendanceDetailActivity.class);
                // The detail screen reads the id under the key "childid".
                intent.putExtra("childid", childId);
                ClassAttendanceActivity.this.startActivity(intent);
            }
        });
        // Maps the child bean type to this row provider, so the items added later are drawn by it.
        adapter.register(AttendanceChildBean.AttendanceChild.class, childProvider);
        setupRecyclerView(mRvCommon, null, adapter, null, null);
        // Stays visible until loadChildren reaches showRecycler.
        mRvCommon.showProgress();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the user returns, for
        // example from the detail screen.
        loadChildren();
    }

    private void loadChildren() {
        // Network type 0 counts as offline, so no request is made. Every path, including errors
        // and empty responses, ends with the same mRvCommon.showRecycler() call.
        if (NetworkUtils.getNetworkType(context) == 0) {
            showToastById(R.string.network_error);
            mRvCommon.showRecycler();
        } else {
            // The serializer turns the JSON reply into an AttendanceChildBean before onResponse
            // runs.
            dataService.loadChildList(new GenericsCallback<AttendanceChildBean>(new JsonGenericsSerializator()) {
                @Override
                public void onResponse(AttendanceChildBean response, int i) {
                    handleResponse(response, i);
                }

                @Override
                public void onError(Call call, Exception e, int i) {
                    showToastById(R.string.network_error);
                    mRvCommon.showRecycler();
                }

                public void handleResponse(AttendanceChildBean response, int i) {
                    // A null response or null data keeps the rows already shown.
                    if (response != null && response.getData() != null) {
                        List<AttendanceChildBean.AttendanceChild> dataList = response.getData();
                        // Clearing first replaces the rows, so repeated resumes do not append
                        // duplicates.
                        items.clear();
                        items.addAll(dataList);
                        adapter.setItems(items);
                        adapter.notifyDataSetChanged();
                    }
                    mRvCommon.showRecycler();
                }
            });
        }
    }
}
