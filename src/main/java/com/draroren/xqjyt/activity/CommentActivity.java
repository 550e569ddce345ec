/*
 * Lists comments written about one child, whose id and name arrive in the starting intent, with
 * pull-to-refresh, paged loading near the end of the list, and a header button that opens
 * CommentAdd. CommentLoadTask fetches the first page (type 0) or the page after lastCommentId
 * (type 2) with the teacher credentials from LoginPrefs; without network it reads the first page
 * from CacheDao instead. Parsed replies fill the shared comments list, and each first-page reply
 * holding an array is stored in the cache under pageSize and the child id. noMoreData, set by
 * offline loads and by empty or array-less replies and cleared by online refreshes, decides
 * whether a more request goes out.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.CommentsAdapter;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.Comment;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CommentActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	private TeacherApi2 commentApi;
	private CacheDao commentCache;

	private SuperRecyclerView recyclerView;
	private LinearLayoutManager layoutManager;
	private TextView titleView, addButton;
	private Context context;

	private List<Comment> comments = new ArrayList<Comment>();
	private CommentsAdapter commentAdapter;

	/**
	 * Read on the UI thread by the more listener but written in both doInBackground and
	 * onPostExecute.
	 */
	private boolean noMoreData = false;
	/**
	 * Used only as part of the cache key; none of the API calls here send it.
	 */
	private int pageSize = 5;
	private String childId, childName;
	/**
	 * Null until a load has added comments, so a type 2 request before that passes null.
	 */
	private String lastCommentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comment_history);
		commentApi = new TeacherApi2(this.getLocaleLanguage());
		context = this;
		commentCache = CacheDaoHolder.getInstance(context);
		childId = getIntent().getStringExtra("childid");
		childName = getIntent().getStringExtra("childname");
		pageSize = 5;
		initViews();
		initListeners();
		// The adapter is not attached in initViews; parseComments attaches it when this first load
		// ends, whatever its outcome.
		new CommentLoadTask(0).execute();

	}

	private void initViews() {
		setBackButton("");
		recyclerView = findViewById(R.id.comment_list);
		layoutManager = new LinearLayoutManager(context);
		recyclerView.setLayoutManager(layoutManager);
		titleView = findViewById(R.id.tv_title);
		addButton = setRightBackground(R.drawable.btn_header_comment_add);
		commentAdapter = new CommentsAdapter(context, comments);
		titleView.setText(childName);
	}

	private void initListeners() {
		recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light, android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		recyclerView.setRefreshListener(this);
		// The 10 is the threshold handed to the library for asking for more items.
		recyclerView.setupMoreListener(new OnMoreListener() {
			@Override
			public void onMoreAsked(int numberOfItems, int numberBeforeMore,
					int currentItemPos) {
				// When paging has ended no task will run to stop the more indicator, so it is
				// hidden here.
				if (!noMoreData)
					new CommentLoadTask(2).execute();
				else
					recyclerView.hideMoreProgress();
			}
		}, 10);

		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CommentAdd.class);
				intent.putExtra("childid", childId);
				intent.putExtra("childname", childName);
				// Request code 0; onActivityResult reloads the first page on any return, including
				// a cancel.
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	public void onRefresh() {
		new CommentLoadTask(0).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (comments == null | commentAdapter == null)
			return;
		onRefresh();
	}

	public class CommentLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * 0 loads the first page and 2 the next one; any other value requests nothing and yields
		 * null.
		 */
		Integer loadStatus = 0;
		boolean pending = false;
		boolean offline = false;

		@Override
		protected String doInBackground(String... params) {
			return requestComments(params);
		}

		@Override
		protected void onPostExecute(String result) {
			parseComments(result);
		}

		public CommentLoadTask(int type) {
			this.loadStatus = type;
		}

		@Override
		protected void onPreExecute() {
			// Decided on the UI thread before doInBackground reads it.
			if (NetworkUtils.getNetworkType(context) == 0) {
				offline = true;
			} else {
				offline = false;
			}
		}

		protected String requestComments(String... params) {
			String dataString = null;
			if (offline) {
				// Without network the cached list (the first page) is shown and paging stops
				noMoreData = true;
				// An offline more request returns null, so parseComments only stops the
				// indicators.
				if (loadStatus == 0)
					dataString = commentCache.getCommentCache(pageSize, childId);
			} else {
				switch (loadStatus) {
					case 0:
						noMoreData = false;
						dataString = commentApi.getCommentList(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), childId);
						break;
	
					case 2:
						dataString = commentApi.loadMoreComments(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), childId, lastCommentId);
						break;
	
					default:
						break;
				}
			}
			return dataString;
		}

		protected void parseComments(String result) {
			if (result == null) {
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(commentAdapter);
				}
				// stops the refresh and more indicators
				commentAdapter.notifyDataSetChanged();
				return;
			}

			try {
				JSONObject jsonObj = new JSONObject(result);
				if (jsonObj == null)
					return;

				JSONArray jsonArray = jsonObj.optJSONArray("array");

				// An empty or missing array ends paging but keeps the current comments, even on a
				// refresh.
				if (jsonArray == null || jsonArray.length() == 0) {
					noMoreData = true;
					if (recyclerView.getAdapter() == null) {
						recyclerView.setAdapter(commentAdapter);
					}
				} else {
					// Only a first-page reply with items replaces the list; a next page is
					// appended.
					if (loadStatus == 0) {
						comments.clear();
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = (JSONObject) jsonArray.opt(i);
						JSONArray picArray = item.optJSONArray("commentpic");
						Comment comment = new Comment();
						// getString throws when id, teachername, detail or date is missing;
						// parsing then stops, comments added so far stay, and the cache is not
						// written.
						comment.setId(item.getString("id"));
						comment.setTeacherName(item.getString("teachername"));
						comment.setDetail(item.getString("detail"));
						comment.setDate(item.getString("date"));
						comment.setAvatar("http://server.example" + item.optString("avatar"));
						if (picArray != null) {
							for (int j = 0; j < picArray.length(); j++) {
								comment.getPicList().add("http://server.example" + picArray.getJSONObject(j).optString("url"));
							}
						}
						comments.add(comment);
					}
				}

				// only a reply whose list parsed replaces the cached page
				if (loadStatus != 2 && jsonArray != null) {
					// One cache entry per pageSize and child id is updated when present and
					// inserted otherwise, holding the raw reply so an offline load parses it the
					// same way.
					if (commentCache.hasCommentCache(pageSize, childId)) {
						commentCache.updateCommentCache(pageSize, childId, result);
					} else {
						commentCache.insertCommentCache(pageSize, childId, result);
					}
				}
				// For example, with comments whose ids are "12", "9" and "7", lastCommentId
				// becomes "7" and the next type 2 request sends it.
				if (comments.size() != 0)
					lastCommentId = comments.get(comments.size() - 1).getId();

			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// also after a reply that does not parse: the list shows what it holds and the
				// refresh and more indicators stop
				commentAdapter.notifyDataSetChanged();
				if (recyclerView.getAdapter() == null) {
					recyclerView.setAdapter(commentAdapter);
				}
			}
		}
	}
}
