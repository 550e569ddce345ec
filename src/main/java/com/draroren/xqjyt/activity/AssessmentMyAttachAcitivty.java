/*
 * Shows the attachments uploaded for one index in a task, and lets the user open, delete or add
 * them. The list is loaded on create, and again whenever the upload screen started with request
 * code 1 returns. Each load clears and refills attachBeans, the list passed to the adapter.
 * Opening a row picks a viewer from the file's URL. Deleting asks the server first, and the row is
 * removed locally only when the reply's status is "success". Every request sends the login values
 * stored in LoginPrefs.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.AttachAdapter;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.entity.AssessAttachBean;
import com.draroren.xqjyt.entity.JsonGenericsSerializator;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.GenericsCallback;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONObject;

public class AssessmentMyAttachAcitivty extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private LinearLayoutManager layoutManager;
	private AttachAdapter adapter;
	private Context context;
	SuperRecyclerView recyclerView;
	private AssessmentApi api;
	private TextView uploadButton;

	private int taskId;
	private int zbId;
	private List<AssessAttachBean.AttachBean> attachBeans;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is created before initViews so that the adapter receives the same instance the
		// load responses refill.
		attachBeans = new ArrayList<>();
		setContentView(R.layout.activity_assessment_attach);
		taskId = getIntent().getIntExtra("taskid", 0);
		zbId = getIntent().getIntExtra("zbId", 0);
		context = this;
		api = new AssessmentApi();

		initViews();
		setListeners();
		onRefresh();
	}

	private void initViews() {
		setHeaderTitle("附件列表");
		setBackButton("");
		uploadButton = setRightText(R.string.upload);
		recyclerView = findViewById(R.id.rv_assess_attach);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new AttachAdapter(context,attachBeans);
		recyclerView.setAdapter(adapter);
	}

	private void setListeners() {
		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,AttatchUploadPhoto.class);
				intent.putExtra("taskId",taskId);
				intent.putExtra("zbId",zbId);
				// Request code 1 is the code onActivityResult checks before reloading. "taskId"
				// and "zbId" are the keys AttatchUploadPhoto reads.
				startActivityForResult(intent,1);
			}
		});
		adapter.setOnAttachListener(new AttachAdapter.OnAttachListener() {
			@Override
			public void onAttach(int position, AssessAttachBean.AttachBean attachBean) {
				// Images open in the web view, other files in an external viewer
				if (attachBean.getFj_url().contains(".png") ||
								attachBean.getFj_url().contains(".jpg") ||
								attachBean.getFj_url().contains(".jpeg") ) {
					// The test is a case-sensitive substring match anywhere in the URL. So
					// ".../a.PNG" goes to the external viewer, while a URL with ".jpg" in a folder
					// name opens in the web view.
					Intent intent = new Intent(context,WebActivity.class);
					intent.putExtra("url",attachBean.getFj_url());
					startActivity(intent);
				} else {
					// The URL is parsed as-is and handed to whatever app handles ACTION_VIEW for
					// it.
					Uri uri = Uri.parse(attachBean.getFj_url());
					Intent intent = new Intent(Intent.ACTION_VIEW,uri);
					startActivity(intent);
				}
			}
		});

		adapter.setOnDeleteListener(new AttachAdapter.OnDeleteListener() {
			@Override
			public void onDelete(int position, AssessAttachBean.AttachBean attachBean) {
				// The attachment id is sent as a string. No confirmation step happens before the
				// request.
				api.deleteAttachment(LoginPrefs.prefs.getString("teacherid",""),
								LoginPrefs.prefs.getString("teacherpwd",""),
								LoginPrefs.prefs.getString("nurseryid",""),
								attachBean.getId()+"",
						new StringCallback() {
							@Override
							public void onResponse(String response, int id) {
								handleResponse(response,id);
							}

							@Override
							public void onError(Call call, Exception e, int id) {

							}

							// The server's "info" text is shown for every JSON reply. The bean
							// passed to the listener is removed from the list only on status
							// "success". A reply that is not JSON changes nothing.
							public void handleResponse(String response, int id) {
								if (response != null) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										showToast(jsonObject.optString("info"));
										if (jsonObject.optString("status").equals("success")) {
											attachBeans.remove(attachBean);
											adapter.notifyDataSetChanged();
										}
									} catch (Exception e) {

									}
								}
							}
						});
			}
		});
	}

	/**
	 * The order here is index id, then task id.
	 */
	private void loadAttachList() {
		api.listOwnAttachments(LoginPrefs.prefs.getString("teacherid",""),
						LoginPrefs.prefs.getString("teacherpwd",""),
						LoginPrefs.prefs.getString("nurseryid",""),
						zbId+"",
						taskId+"",
						new GenericsCallback<AssessAttachBean>(new JsonGenericsSerializator()) {
							@Override
							public void onResponse(AssessAttachBean response, int id) {
								handleResponse(response,id);
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								showToastById(R.string.network_connection_error);
							}

							// A null response or null data keeps the current rows. Otherwise
							// attachBeans is replaced in place.
							public void handleResponse(AssessAttachBean response, int id) {
								if (response != null) {
									if (response.getData() != null) {
										attachBeans.clear();
										attachBeans.addAll(response.getData());
										adapter.notifyDataSetChanged();
									}
								}
							}
						});
	}

	@Override
	public void onRefresh() {
		loadAttachList();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. Coming back from the upload screen by any route,
		// including the back button, reloads the list.
		if (requestCode == 1) onRefresh();
	}
}
