/*
 * Shows the questions posted for one video as a paged, pull-to-refresh list, and opens question
 * details or the ask screen from it. onCreateView sets up the views and calls onRefresh, which
 * starts a type 0 LoadQuestionsTask for the first page. Scrolling near the end starts type 1,
 * which asks for the page after lastQuestionId. The tasks share the questions list, noMoreData and
 * lastQuestionId with the fragment. A type 0 task clears noMoreData, an empty page sets it, and
 * each parsed reply that leaves rows in the list moves lastQuestionId to the last row.
 */
package com.draroren.xqjyt.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.AskActivity;
import com.draroren.xqjyt.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyt.activity.QuestionDetailActivity;
import com.draroren.xqjyt.adapter.QuestionAdapter;
import com.draroren.xqjyt.api.VideoQuestionApi;
import com.draroren.xqjyt.entity.QuestionBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint check is suppressed for the argument constructor. It keeps the video and category ids
 * in the arguments, which a fragment re-created through the empty constructor gets back.
 */
@SuppressLint("ValidFragment")
public class ParentSchoolCommentFragment extends BaseFragment
        implements SwipeRefreshLayout.OnRefreshListener{

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private QuestionAdapter adapter;
    private ImageView addCommentButton;
    /**
     * The adapter reads this list directly, and item clicks index into it by position, so it must
     * stay in step with what is shown.
     */
    private List<QuestionBean> questions = new ArrayList<>();
    private int newsId;
    private int questionClass;
    /**
     * Set once a reply brings no rows and cleared at the start of each reload; while it is set,
     * load-more requests only hide the progress indicator.
     */
    private boolean noMoreData = false;
    private Context context;

    private VideoQuestionApi apiClient;
    /**
     * Paging cursor: the id of the last row in the list, sent with each next-page request. If the
     * last row has id 28, the next request passes "28".
     */
    private int lastQuestionId;

    public ParentSchoolCommentFragment() {

    }

    public ParentSchoolCommentFragment(int videoId, int cateId) {
        Bundle args = new Bundle();
        args.putInt("news_id", videoId);
        args.putInt("question_class", cateId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Both ids are read only from the arguments, where getInt returns 0 for a missing key.
        newsId = getArguments().getInt("news_id");
        questionClass = getArguments().getInt("question_class");

        apiClient = new VideoQuestionApi(currentLanguage());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_school_comment_fg, container, false);

        initViews(view);
        // The first page loads through the same path as a pull-to-refresh, after initViews has
        // created the adapter that onRefresh checks.
        onRefresh();
        return  view;
    }

    private void initViews(View view) {
        addCommentButton = view.findViewById(R.id.iv_add_comment);
        recyclerView = view.findViewById(R.id.rv_school);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new QuestionAdapter(context, questions);

        recyclerView.setRefreshingColorResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light
        );
        recyclerView.setRefreshListener(this);

        // The 10 is passed as the library's load-more threshold. Each call while noMoreData is
        // clear starts another next-page task, using the current lastQuestionId.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                if (!noMoreData)
                    new LoadQuestionsTask(1).execute();
                else
                    recyclerView.hideMoreProgress();
            }
        }, 10);

        adapter.setOnItemClickListener(new QuestionAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // notify the hosting detail screen before leaving it
                if (ParentSchoolDetailActivity.instance != null) {
                    // Message 1 goes to the detail screen's handler only while that screen has a
                    // live instance, and it is sent before the question detail opens.
                    ParentSchoolDetailActivity.instance.handler.sendEmptyMessage(1);
                }
                Intent intent = new Intent(context, QuestionDetailActivity.class);
                intent.putExtra("url", questions.get(position).getUrl());
                intent.putExtra("back", "家长学校");
                startActivity(intent);
            }
        });

        addCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, AskActivity.class);
                // The ids are sent as strings, so a class id of 3 arrives as "3".
                intent.putExtra("question_class", ""+questionClass);
                intent.putExtra("news_id", ""+newsId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onRefresh() {
            // Returns without loading if a refresh arrives before initViews has created the
            // adapter.
            if ((questions == null) || (adapter == null))
                return;
            new LoadQuestionsTask(0).execute();
    }

    class LoadQuestionsTask extends AsyncTask<String, Void, String> {
        // 0 reloads from the start, 1 loads the next page
        private int loadType;
        public LoadQuestionsTask(int loadType) {
            this.loadType = loadType;
        }

        @Override
        protected String doInBackground(String... strings) {
            return requestQuestions(strings);
        }

        @Override
        protected void onPostExecute(String jsonData) {
            parseQuestions(jsonData);
        }

        @Override
        protected void onPreExecute() {
            // 0 means no network connection
            if (NetworkUtils.getNetworkType(context) == 0) {
                showToast(R.string.network_connection_error);
                if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
                cancel(true);
            }
        }

        protected String requestQuestions(String... params) {
            String jsonData;
            if (loadType == 0) {
                // Clearing this at the start of a reload lets load-more run again after an earlier
                // empty page.
                noMoreData = false;
                jsonData = apiClient.getVideoComments(
                        LoginPrefs.prefs.getString("teacherid", ""),
                        LoginPrefs.prefs.getString("teacherpwd", ""),
                        ""+newsId);
            } else {
                jsonData = apiClient.getMoreVideoComments(
                        LoginPrefs.prefs.getString("teacherid", ""),
                        LoginPrefs.prefs.getString("teacherpwd", ""),
                        ""+newsId, ""+lastQuestionId);
            }
            return jsonData;
        }

        protected void parseQuestions(String jsonData) {
            // A null reply is treated as a network error and leaves the list and the cursor
            // unchanged.
            if (jsonData == null) {
                if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
                showToast(R.string.network_connection_error);
                return;
            }
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                JSONArray jsonArray = jsonObj.optJSONArray("data");
                // An empty or missing data array ends paging and keeps the existing rows. This
                // holds for a reload too, because the list is cleared only when rows arrive.
                if (jsonArray == null || jsonArray.length() == 0) {
                    if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
                    noMoreData = true;
                } else {
                    // Only a reload replaces the list; a next page appends to it.
                    if (loadType == 0) questions.clear();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        QuestionBean bean = new QuestionBean();
                        bean.setId(jsonArray.getJSONObject(i).optInt("id"));
                        bean.setTitle(jsonArray.getJSONObject(i).optString("title"));
                        bean.setParentName(jsonArray.getJSONObject(i).optString("parentsname"));
                        bean.setAnswerName(jsonArray.getJSONObject(i).optString("answer_name"));
                        bean.setDate(jsonArray.getJSONObject(i).optLong("date"));
                        bean.setQuestionClass(jsonArray.getJSONObject(i).optInt("news_id"));
                        bean.setAnswerName(jsonArray.getJSONObject(i).optString("answer_name"));
                        bean.setParentsAvatar(jsonArray.getJSONObject(i).optString("parentsavatar"));
                        bean.setPicPath(jsonArray.getJSONObject(i).optString("pic_path"));
                        // An empty file path means there is no voice clip and is stored as null;
                        // otherwise the path is appended to the media host prefix.
                        if (jsonArray.getJSONObject(i).optString("file_path").equals("")) {
                            bean.setVoicePath(null);
                        } else {
                            bean.setVoicePath("http://media.example"+jsonArray.getJSONObject(i).optString("file_path"));
                        }
                        bean.setUrl(jsonArray.getJSONObject(i).optString("url"));
                        questions.add(bean);
                    }
                }
                // The cursor is taken from the last row after both reloads and pages, so the next
                // page request follows the last row now in the list.
                if (questions.size() != 0) lastQuestionId = questions.get(questions.size() - 1).getId();
                adapter.notifyDataSetChanged();
                if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                // A JSON error is only logged: rows added before it stay in the list and the
                // adapter is not notified.
                e.printStackTrace();
            }
        }
    }
}
