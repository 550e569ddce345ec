/*
 * Lists the assessment indexes for one task and lets the user drill into them. onCreate reads the
 * task id, assess id and parent id from the intent, and the list is fetched with these plus the
 * login values from LoginPrefs. Entering a row either opens this same activity again one level
 * deeper or opens the check screen, depending on the row's str_manage value. The attach action
 * opens the user's own attachment list for that index. Each nested level is a separate activity
 * instance on the back stack, with its own copy of indexBeans.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.IndexAdapter;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.entity.AssessIndexListBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AssessmentIndexActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private LinearLayoutManager layoutManager;
	private IndexAdapter adapter;
	private Context context;
	SuperRecyclerView recyclerView;
	private AssessmentApi api;
	private List<AssessIndexListBean.IndexBean> indexBeans;

	private int taskId;
	private int assessId;
	private int parentId;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_index);
		taskId = getIntent().getIntExtra("taskid", 0);
		assessId = getIntent().getIntExtra("assessid", 0);
		// When no parent extra is present, 0 is sent as the parent id.
		parentId = getIntent().getIntExtra("parent", 0);
		context = this;
		api = new AssessmentApi();

		initViews();
		setListeners();
		onRefresh();
	}

	private void initViews() {
		setHeaderTitle("教师指标列表");
		setBackButton("");
		indexBeans = new ArrayList<>();
		recyclerView = findViewById(R.id.rv_assess_index);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new IndexAdapter(context, indexBeans);
		recyclerView.setAdapter(adapter);
	}

	private void setListeners() {
		adapter.setOnEnterListener(new IndexAdapter.OnEnterListener() {
			@Override
			public void onEnter(int position,AssessIndexListBean.IndexBean indexBean) {
				// Indexes that are not directly managed open their sub-index list
				if (indexBean.getStr_manage() == 0) {
					// The nested level keeps this screen's task id and gets this index's id as
					// its parent.
					Intent intent = new Intent(context, AssessmentIndexActivity.class);
					intent.putExtra("taskid",taskId);
					intent.putExtra("assessid",indexBean.getAssessid());
					intent.putExtra("parent",indexBean.getId());
					startActivity(intent);
				} else {
						// For any str_manage value other than 0, the index id is passed as
						// "zd_id", the key AssessmentCheckActivity reads.
						Intent intent = new Intent(context, AssessmentCheckActivity.class);
						intent.putExtra("zd_id",indexBean.getId());
						intent.putExtra("taskid",taskId);
						startActivity(intent);
					}
			}
		});

		adapter.setOnAttachListener(new IndexAdapter.OnAttachListener() {
			@Override
			public void onAttach(int position, AssessIndexListBean.IndexBean indexBean) {
				// "zbId" and "taskid" are the keys AssessmentMyAttachAcitivty reads.
				Intent intent = new Intent(context,AssessmentMyAttachAcitivty.class);
				intent.putExtra("zbId",indexBean.getId());
				intent.putExtra("taskid",taskId);
				startActivity(intent);
			}
		});
	}

	private void loadIndexList() {
		api.getAssessList(LoginPrefs.prefs.getString("teacherid",""),
						LoginPrefs.prefs.getString("teacherpwd",""),
						LoginPrefs.prefs.getString("nurseryid",""),
						taskId+"",
						assessId+"",
						parentId+"",
						new GenericsCallback<AssessIndexListBean>(new JsonGenericsSerializator()) {
							@Override
							public void onResponse(AssessIndexListBean response, int id) {
								handleResponse(response,id);
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								showToastById(R.string.network_connection_error);
							}
							// A null response or null data keeps the current rows. Otherwise
							// indexBeans is cleared and refilled in place, and the adapter is
							// notified.
							public void handleResponse(AssessIndexListBean response, int id) {
								if (response != null) {
									if (response.getData() != null) {
										indexBeans.clear();
										indexBeans.addAll(response.getData());
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
	}

	@Override
	public void onRefresh() {
		// A refresh simply fetches the list again with the same three ids.
		loadIndexList();
	}
}
