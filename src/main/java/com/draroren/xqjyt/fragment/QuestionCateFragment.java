/*
 * Lists parent questions under a header of recommended experts, in one of three modes fixed at
 * creation: the user's own questions (the mine argument), one category (the host activity's
 * question_class extra), or all questions. The all-questions mode also loads a category list whose
 * taps open the same screen filtered. onCreateView reads the mode, then onRefresh attaches the
 * load-more hook and starts LoadQuestionsTask; later pages pass the last held question id. Each
 * task rebuilds or extends the shared questions and professors lists, and the adapter is attached
 * after the first reply. A public static instance and Handler let outside code switch
 * pull-to-refresh off and on.
 */
package com.draroren.xqjyt.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.QuestionActivity;
import com.draroren.xqjyt.adapter.MultipleItemAdapter;
import com.draroren.xqjyt.adapter.QuestionCateAdapter;
import com.draroren.xqjyt.api.VideoQuestionApi;
import com.draroren.xqjyt.entity.ProfessorBean;
import com.draroren.xqjyt.entity.QuestionCateBean;
import com.draroren.xqjyt.entity.QuestionBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长问答列表：顶部快速提问、我的问题和专家推荐，下面是问题（全部、某一分类或我的）；
 * 全部问题之上列出问题分类，点分类进入该分类的问题
 */
public class QuestionCateFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreateView to the fragment whose view was created last. Being public and static, it
     * gives outside code a path to handler.
     */
    public static QuestionCateFragment instance;
    private SuperRecyclerView recyclerView;
    private MultipleItemAdapter adapter;
    private List<QuestionBean> questions = new ArrayList<>();
    /**
     * Refilled only by first-page loads from the expert array, and handed to the adapter for the
     * header.
     */
    private List<ProfessorBean> professors = new ArrayList<>();
    private VideoQuestionApi api;
    private boolean mine;
    /** 分类 id（extra "question_class"），null 为全部分类 */
    private String questionClass;
    private final List<QuestionCateBean> categories = new ArrayList<>();
    /**
     * One shared listener object, so onRefresh can reattach the same hook after an empty page
     * removed it.
     */
    private final OnMoreListener moreListener = new OnMoreListener() {
        @Override
        public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
            new LoadQuestionsTask(true).execute();
        }
    };

    /**
     * 0：拖动专家推荐时关闭下拉刷新；1：松手后恢复
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any what other than 1 disables refreshing, so 0 and unknown codes both turn it off.
            recyclerView.getSwipeToRefresh().setEnabled(msg.what == 1);
        }
    };

    public static QuestionCateFragment newInstance(boolean mine) {
        QuestionCateFragment fragment = new QuestionCateFragment();
        Bundle args = new Bundle();
        args.putBoolean("mine", mine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.question_cate_fg, container, false);
        instance = this;
        mine = getArguments().getBoolean("mine");
        // Read from the hosting activity's intent, so every instance in that activity shares one
        // category.
        questionClass = getActivity().getIntent().getStringExtra("question_class");
        api = new VideoQuestionApi(currentLanguage());
        recyclerView = view.findViewById(R.id.rv_question);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The adapter also gets the activity's title and this fragment's child fragment manager.
        adapter = new MultipleItemAdapter(context, questions, professors,
                getActivity().getIntent().getStringExtra("title"), getChildFragmentManager());
        recyclerView.setRefreshListener(this);
        // The first load goes through onRefresh, so the load-more hook is attached before it runs.
        onRefresh();
        // Categories appear only in the all-questions mode, neither for mine nor inside a
        // category.
        if (!mine && questionClass == null) {
            showCategories((RecyclerView) view.findViewById(R.id.rv_cate));
        }
        return view;
    }

    @Override
    public void onRefresh() {
        // 到底后摘下的加载更多，刷新时重新挂上
        recyclerView.setupMoreListener(moreListener, 5);
        // more is false, so the reply clears both lists and paging restarts from the first page.
        new LoadQuestionsTask(false).execute();
    }

    private void showCategories(RecyclerView cateList) {
        QuestionCateAdapter cateAdapter = new QuestionCateAdapter(context, categories);
        cateAdapter.setOnItemClickListener(new QuestionCateAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context, QuestionActivity.class);
                // The tapped category's name becomes the new screen's title and the current title
                // its back label. Its id, as a string, becomes question_class, which the new
                // screen's fragment reads to filter.
                intent.putExtra("title", categories.get(position).getClassName());
                intent.putExtra("back", getActivity().getIntent().getStringExtra("title"));
                intent.putExtra("question_class", "" + categories.get(position).getId());
                startActivity(intent);
            }
        });
        cateList.setLayoutManager(new LinearLayoutManager(context));
        cateList.setAdapter(cateAdapter);
        // Loaded once per created view and fed into the adapter just built.
        new LoadCategoriesTask(cateAdapter).execute();
    }

    class LoadCategoriesTask extends AsyncTask<Void, Void, String> {
        private QuestionCateAdapter cateAdapter;

        LoadCategoriesTask(QuestionCateAdapter cateAdapter) {
            this.cateAdapter = cateAdapter;
        }

        @Override
        protected String doInBackground(Void... params) {
            return api.getQuestionClasses(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            // A failed category load shows nothing; the list stays as it is.
            if (result == null) {
                return;
            }
            try {
                JSONArray array = new JSONObject(result).optJSONArray("question_class");
                // A null array (no question_class key) skips the loop. A bad element throws, which
                // keeps the categories added so far, and the adapter is notified anyway.
                for (int i = 0; array != null && i < array.length(); i++) {
                    categories.add(QuestionCateBean.fromQuestionClass(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            cateAdapter.notifyDataSetChanged();
        }
    }

    class LoadQuestionsTask extends AsyncTask<Void, Void, String> {
        private boolean more;

        LoadQuestionsTask(boolean more) {
            this.more = more;
        }

        @Override
        protected String doInBackground(Void... params) {
            String teacherId = LoginPrefs.prefs.getString("teacherid", "");
            String teacherPwd = LoginPrefs.prefs.getString("teacherpwd", "");
            // lastId is null both for a refresh and for a more request on an empty list, and null
            // picks the first-page call. For example, questions ending in id 17 give "17".
            String lastId = more && !questions.isEmpty() ? "" + questions.get(questions.size() - 1).getId() : null;
            if (mine) {
                return lastId == null ? api.getMyQuestionList(teacherId, teacherPwd)
                        : api.getMyQuestionListMore(teacherId, teacherPwd, lastId);
            }
            // questionClass may be null here, which stands for all categories.
            return lastId == null ? api.getQuestionList(teacherId, teacherPwd, questionClass)
                    : api.getQuestionListMore(teacherId, teacherPwd, questionClass, lastId);
        }

        @Override
        protected void onPostExecute(String result) {
            // Both spinners stop before any check, so neither stays on after a failed reply.
            recyclerView.setRefreshing(false);
            recyclerView.hideMoreProgress();
            if (result == null) {
                showToast(R.string.network_connection_error);
                return;
            }
            try {
                JSONObject object = new JSONObject(result);
                JSONArray experts = object.optJSONArray("expert");
                // The expert header is rebuilt only on a first-page load. A more reply leaves
                // professors as they are, even if it carries an expert array.
                if (experts != null && !more) {
                    professors.clear();
                    for (int i = 0; i < experts.length(); i++) {
                        ProfessorBean professor = new ProfessorBean();
                        professor.id = experts.getJSONObject(i).optInt("id");
                        professor.professorName = experts.getJSONObject(i).optString("expertname");
                        professor.professorPic = "http://server.example" + experts.getJSONObject(i).optString("expertpic");
                        professors.add(professor);
                    }
                }
                JSONArray array = object.optJSONArray("data");
                // Cleared even when data is missing, so a refresh with no data empties the list.
                if (!more) questions.clear();
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject item = array.getJSONObject(i);
                    QuestionBean bean = new QuestionBean();
                    bean.setId(item.optInt("id"));
                    bean.setTitle(item.optString("title"));
                    bean.setParentName(item.optString("parentsname"));
                    bean.setAnswerName(item.optString("answer_name"));
                    bean.setDate(item.optLong("date"));
                    bean.setParentsAvatar(item.optString("parentsavatar"));
                    // An empty file_path leaves voicePath unset, so only questions with a
                    // recording get a media URL.
                    if (!item.optString("file_path").equals("")) {
                        bean.setVoicePath("http://media.example" + item.optString("file_path"));
                    }
                    bean.setUrl(item.optString("url"));
                    questions.add(bean);
                }
                // An empty or missing data page ends paging until the next refresh reattaches the
                // listener.
                if (array == null || array.length() == 0) {
                    recyclerView.removeMoreListener();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // 专家数据到了才建列表：专家推荐的 pager 在头部绑定时按当时的专家个数建立
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            } else {
                // Later replies only redraw, because the adapter is already attached.
                adapter.notifyDataSetChanged();
            }
        }
    }
}
