/*
 * Shows the checks under one assessment index and lets the teacher submit a score for each.
 * onCreate reads the task and index ids from the launching intent, builds the list views and
 * listeners, then loads rows through onRefresh. Each load clears checkBeans, the list handed to
 * the adapter, and refills it in place before notifying the adapter. Tapping a row opens the
 * attachment screen for that check. Submitting sends the id, score and teacher name of every row
 * as three parallel comma-joined strings. Every request carries the teacher id, password and
 * nursery id stored in LoginPrefs.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.CheckAdapter;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.entity.AssessCheckListBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AssessmentCheckActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private LinearLayoutManager layoutManager;
	private CheckAdapter adapter;
	private Context context;
	SuperRecyclerView recyclerView;
	private AssessmentApi api;
	private List<AssessCheckListBean.CheckBean> checkBeans;
	private Button submitButton;

	private int taskId;
	private int zdId;
	private String ids;
	private String scores;
	private String teacherNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_assessment_check);
		// A missing extra defaults to 0, and that 0 is then sent to the server as the string "0".
		taskId = getIntent().getIntExtra("taskid", 0);
		zdId = getIntent().getIntExtra("zd_id", 0);
		context = this;
		api = new AssessmentApi();

		initViews();
		setListeners();
		// The first load goes through onRefresh, so the initial fetch and any later refresh run
		// the same code.
		onRefresh();
	}

	private void initViews() {
		setHeaderTitle("考核");
		setBackButton("");
		// The list must exist before the adapter is built, because the adapter is given this
		// instance and load responses refill it.
		checkBeans = new ArrayList<>();
		recyclerView = findViewById(R.id.rv_assess_check);
		submitButton = findViewById(R.id.btn_submit);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new CheckAdapter(context, checkBeans);
		recyclerView.setAdapter(adapter);
	}

	private void setListeners() {
		adapter.setOnItemEnterListener(new CheckAdapter.OnItemEnterListener() {
			@Override
			public void onItemClick(int position, AssessCheckListBean.CheckBean checkBean) {
				Intent intent = new Intent(context, AssessmentAttachAcitivty.class);
				// The attachment screen reads this index id under the key "zbId".
				intent.putExtra("zbId", zdId);
				intent.putExtra("taskid", taskId);
				// tId identifies the tapped check. The task and index ids come from this screen's
				// own intent.
				intent.putExtra("tId", checkBean.getId());
				startActivity(intent);
			}
		});
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitScores();
			}
		});
	}

	private void loadCheckList() {
		api.getAssessInfo(LoginPrefs.prefs.getString("teacherid", ""),
						LoginPrefs.prefs.getString("teacherpwd", ""),
						LoginPrefs.prefs.getString("nurseryid", ""), taskId + "",
						zdId + "",
						new GenericsCallback<AssessCheckListBean>(new JsonGenericsSerializator()) {
							@Override
							public void onResponse(AssessCheckListBean response, int id) {
								handleResponse(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								showToastById(R.string.network_connection_error);
							}

							// A null response or null data leaves the current rows as they are.
							// Otherwise all rows are replaced by the server's list.
							public void handleResponse(AssessCheckListBean response, int id) {
								if (response != null) {
									if (response.getData() != null) {
										checkBeans.clear();
										checkBeans.addAll(response.getData());
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
	}

	/**
	 * The three strings are built in list order, so the i-th entry of each one describes the same
	 * row. For example, rows with ids 5 and 7 and scores 90 and 85 give "5,7" and "90,85". With an
	 * empty list all three stay "" and are still sent.
	 */
	void submitScores() {
		ids = "";
		scores = "";
		teacherNames = "";

		// Join ids, scores and names into comma-separated lists
		for (AssessCheckListBean.CheckBean bean : checkBeans) {
			// Java string concatenation appends a null score or name as the text "null".
			ids += bean.getId() + ",";
			scores += bean.getTeacherscore() + ",";
			teacherNames += bean.getTeachername() + ",";
		}

		// Each row adds exactly one comma to each string, so checking ids alone is enough to trim
		// the trailing comma from all three.
		if (ids.length() > 0) {
			ids = ids.substring(0, ids.length() - 1);
			scores = scores.substring(0, scores.length() - 1);
			teacherNames = teacherNames.substring(0, teacherNames.length() - 1);
		}

		// The order here is index id, then task id. getAssessInfo takes them the other way round.
		api.submitScore(LoginPrefs.prefs.getString("teacherid", ""),
						LoginPrefs.prefs.getString("teacherpwd", ""),
						LoginPrefs.prefs.getString("nurseryid", ""),
						zdId + "",
						taskId + "",
						ids,
						scores,
						teacherNames,
						new StringCallback() {
							@Override
							public void onResponse(String response, int id) {
								handleResponse(response, id);
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								showToastById(R.string.network_connection_error);
							}

							public void handleResponse(String response, int id) {
								// The raw reply is logged before it is parsed.
								com.orhanobut.logger.Logger.json(response);
								if (response != null) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										// The server's "info" text is shown whatever the status. A
										// reply that is not JSON shows a general error.
										showToast(jsonObject.optString("info"));
									} catch (Exception e) {
										showToastById(R.string.tip_error_please_try_later);
									}
								}
							}
						});
	}

	@Override
	public void onRefresh() {
		loadCheckList();
	}
}
