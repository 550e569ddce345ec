/*
 * Shows the current class's stories in a scrolling list: the first page loads on start and on
 * pull-to-refresh, and further pages are appended as the end of the list is reached. Both kinds of
 * load run in StoryLoadTask, which fetches JSON with the teacher credentials and class id from
 * LoginPrefs and, back on the UI thread, fills the shared stories list shown by StoryAdapter. The
 * id of the last story held is kept in lastStoryId and sent with each next-page request, and
 * loadFinished stops paging once a reply lacks a blogs array. Deleting asks for confirmation, runs
 * StoryDeleteTask, then empties the list and reloads the first page.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.StoryAdapter;
import com.draroren.xqjyt.api.ActivityApi;
import com.draroren.xqjyt.entity.StoryBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.widget.EndlessScrollListener;
import com.draroren.xqjyt.widget.MySwipeRefreshLayout;
import com.draroren.xqjyt.widget.dialog.ActionDialog;
import com.draroren.xqjyt.widget.dialog.OnDialogItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassStoryActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener{
	private MySwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private EndlessScrollListener scrollListener;
	private TextView backButton,titleView;
	
	/**
	 * Only the tasks below change this list, and only on the UI thread in onPostExecute; the
	 * adapter is built over it and told of changes through notifyDataSetChanged.
	 */
	private List<StoryBean> stories = new ArrayList<StoryBean>();
	private Context context;
	private StoryAdapter storyAdapter;
	private ActivityApi storyApi;
	private StoryLoadTask loadTask;
	/**
	 * Set when a reply carries no blogs array and cleared by each first-page request, so a refresh
	 * lets paging resume.
	 */
	private boolean loadFinished = false;
	/**
	 * Id of the last story in the list, sent with mode 1 requests; it stays 0 until a load has
	 * added a story.
	 */
	private int lastStoryId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.class_story);
		storyApi = new ActivityApi(this.getLocaleLanguage());
		context = this;
		initViews();
		initListeners();
	}
	
	private void initViews() {
		backButton = findViewById(R.id.tv_back);
		titleView = findViewById(R.id.tv_title);		
		titleView.setText(R.string.class_story);
		recyclerView = findViewById(R.id.rv_class);
		refreshLayout = findViewById(R.id.swipe_container);
		refreshLayout.setColorSchemeResources(R.color.orange, R.color.green, R.color.blue);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		storyAdapter = new StoryAdapter(context, stories);
		recyclerView.setAdapter(storyAdapter);
		// The spinner and the first-page load (mode 0) start here, before initListeners attaches
		// any listener.
		refreshLayout.setRefreshing(true);
		loadTask = new StoryLoadTask(0);
		loadTask.execute();
	}
	
	@SuppressWarnings("deprecation")
	private void initListeners() {
		refreshLayout.setOnRefreshListener(this);
		scrollListener = new EndlessScrollListener(layoutManager) {
			@Override
			public void onLoadMore() {
				// Paging is skipped after the last page and while a refresh runs, so a next-page
				// load does not overlap a first-page load that clears the list.
				if (!loadFinished && (!refreshLayout.isRefreshing())) {
					new StoryLoadTask(1).execute();
				}
			}
		};
		recyclerView.setOnScrollListener(scrollListener);
		
		storyAdapter.setOnItemClickListener(new StoryAdapter.OnItemClickListener() {			
			@Override
			public void onItemClick(View v, int position) {
				Intent intent  = new Intent(context,StoryDetailActivity.class);
				// The position indexes the same stories list the adapter was given; the title
				// travels under the "comment" extra.
				intent.putExtra("comment", stories.get(position).getTitle());
				intent.putExtra("url", stories.get(position).getUrl());
				startActivity(intent);				
			}
		});
		
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();			
			}
		});
		
		storyAdapter.setOnDeleteListener(new StoryAdapter.OnDeleteListener() {			
			@Override
			public void onDelete(final int position, int storyId) {
				String[] deleteArray = {getResources().getString(R.string.delete),getResources().getString(R.string.cancel)};
				final ActionDialog dialogPlus = ActionDialog.create(context)
						.setAdapter(new ArrayAdapter<String>(context, R.layout.simple_list_item, deleteArray))
						.setExpanded(true)
						.setOnItemClickListener(new OnDialogItemClickListener () {
							@Override
							public void onItemClick(ActionDialog dialog, Object item, View view, int which) {
								// Item 0 is the delete label and item 1 cancel, in deleteArray's
								// order; either way the dialog is dismissed afterwards.
								switch(which) {
									case 0:
										new StoryDeleteTask(storyId).execute();	
										break;
									case 1:
										break;							
								}
								dialog.dismiss();
							}
						})
						.build();
		       dialogPlus.show();
			}
		});
	
	}

	@Override
	public void onRefresh() {
		refreshLayout.setRefreshing(true);
		loadTask = new StoryLoadTask(0);
		loadTask.execute();
	}
	
	/**
	 * Mode 0 fetches the first page and replaces the list, mode 1 fetches the page after
	 * lastStoryId and appends; any other mode requests nothing and returns null, which
	 * parseStories ignores.
	 */
	class StoryLoadTask extends AsyncTask<String, Void, String> {
		private int mode;
	
		public StoryLoadTask(int mode) {
			this.mode = mode;
		}	
		
		@Override
		protected void onPreExecute() {
			// A network type of 0 leads to the connection error toast; once cancelled here,
			// AsyncTask skips onPostExecute, so the spinner has to be stopped here.
			if (NetworkUtils.getNetworkType(context)==0) {
				showToastById(R.string.network_connection_error);
				refreshLayout.setRefreshing(false);
				this.cancel(true);
			}
		}
	
		@Override
		protected String doInBackground(String... params) {
			return requestStories(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			parseStories(result);
		}

		
		protected String requestStories(String... params) {
			String jsonData = null;
			if (mode == 0) {
				// Cleared before the request on the background thread, so a refresh re-enables
				// paging even if the reply later fails.
				loadFinished = false;
				// Missing prefs fall back to empty credentials and class id 0, which is sent as
				// the string "0".
				jsonData = storyApi.getStoryList(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""),"" + LoginPrefs.prefs.getInt("classid", 0));
			} else if (mode == 1) {
				jsonData = storyApi.getStoryListMore(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), "" + LoginPrefs.prefs.getInt("classid", 0), lastStoryId);
			}
			return jsonData;
		}
		
		protected void parseStories(String result) {
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// a refusal comes without data: a JSON error, so the spinner still stops
					JSONArray jsonBlogs = json.getJSONObject("data").optJSONArray("blogs");
					// No blogs array ends paging and leaves the list as it is; the finally block
					// still stops the spinner.
					if (jsonBlogs == null) {
						loadFinished = true;
						return;
					}
					// Clearing waits until a reply has parsed, so a failed refresh keeps the
					// stories already shown.
					if (mode == 0) {
						stories.clear();
					}
					for (int i=0; i < jsonBlogs.length(); i++) {					
						StoryBean story = new StoryBean();
						story.setId(jsonBlogs.getJSONObject(i).optInt("id"));
						story.setTitle(jsonBlogs.getJSONObject(i).optString("theme"));
						story.setPid(jsonBlogs.getJSONObject(i).optInt("pid"));
						story.setDate(jsonBlogs.getJSONObject(i).optLong("date"));
						// The picture field is joined to a fixed host prefix to form the image
						// address.
						story.setImage("http://server.example" + jsonBlogs.getJSONObject(i).optString("picurl"));
						story.setPublisher(jsonBlogs.getJSONObject(i).optString("pname"));
						story.setUrl(jsonBlogs.getJSONObject(i).optString("url"));	
						stories.add(story);
					}
					// For example, after appending stories with ids 40, 39 and 38, lastStoryId
					// becomes 38 and the next mode 1 request sends 38.
					if (!stories.isEmpty()) {
						lastStoryId = stories.get(stories.size()-1).getId();
					}
					storyAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();					
				} finally{
					refreshLayout.setRefreshing(false);
				}
			}
		}
	}
	
	/**
	 * Sends one delete for storyId with the stored credentials and class id, showing a progress
	 * dialog while the request runs.
	 */
	class StoryDeleteTask extends AsyncTask<String, Void, String> {		
		private int storyId;
	
		public StoryDeleteTask(int storyId) {
			this.storyId = storyId;
		}	
		
		@Override
		protected void onPreExecute() {
			if (NetworkUtils.getNetworkType(context)==0) {
				showToastById(R.string.network_connection_error);
				refreshLayout.setRefreshing(false);
				this.cancel(true);
			} else {
				ClassStoryActivity.this.showProgress(context, R.string.progressing);
			}
		}
	
		@Override
		protected String doInBackground(String... params) {
			return requestDelete(params);
		}
		
		@Override
		protected void onPostExecute(String result) {
			onDeleteResult(result);
		}

		
		protected String requestDelete(String... params) {
			return storyApi.deleteStory(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""),"" + LoginPrefs.prefs.getInt("classid", 0), storyId);
		}
		
		protected void onDeleteResult(String result) {
			// Dismissed before the null check, so the dialog closes even when the request returned
			// nothing.
			ClassStoryActivity.this.dismissProgress();
			if (result != null) {
				try {
					JSONObject json = new JSONObject(result);
					// Any reply that parses as JSON is taken as done: no status field is read, its
					// info text is shown, and the list is emptied and reloaded from the first
					// page.
					showToast(json.optString("info"));
					stories.clear();
					storyAdapter.notifyDataSetChanged();
					new StoryLoadTask(0).execute();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
		}
	}

}
