/*
 * Shows the videos of one category in a scrolling list and opens the detail screen for a tapped
 * video. The category id travels in the fragment arguments; onCreateView reads it, builds the API
 * and adapter, and starts a first LoadVideosTask. Later pages load when the list nears its end,
 * each asking for what comes after the id of the last video already held. Every task writes into
 * the shared videos list that the adapter displays, and an empty page removes the load-more hook.
 */
package com.draroren.xqjyt.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.ParentSchoolDetailActivity;
import com.draroren.xqjyt.adapter.ParentSchoolAdapter;
import com.draroren.xqjyt.api.VideoQuestionApi;
import com.draroren.xqjyt.entity.ParentSchoolBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 专题课堂中一个分类的视频列表
 */
@SuppressLint("ValidFragment")
public class ParentSchoolFragment extends BaseFragment {
    /**
     * Read from the arguments in onCreateView rather than kept from the constructor, so it is also
     * correct after the fragment is recreated.
     */
    private int cateId;
    private SuperRecyclerView recyclerView;
    private ParentSchoolAdapter adapter;
    /**
     * The one list the adapter shows. doInBackground reads its last id, and onPostExecute clears
     * or appends to it.
     */
    private List<ParentSchoolBean> videos = new ArrayList<>();
    private VideoQuestionApi api;

    public ParentSchoolFragment() {
    }

    public ParentSchoolFragment(int cateId) {
        // kept in the arguments, which a fragment re-created through the empty constructor gets back
        Bundle args = new Bundle();
        args.putInt("cate_id", cateId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.parent_school_fg, container, false);
        // The arguments must hold cate_id. A fragment made only through the empty constructor has
        // no arguments, and this line then throws a NullPointerException.
        cateId = getArguments().getInt("cate_id");
        api = new VideoQuestionApi(currentLanguage());
        recyclerView = view.findViewById(R.id.rv_school_video);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ParentSchoolAdapter(context, videos);
        adapter.setOnItemClickListener(new ParentSchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the same videos list the adapter was built with, so the bean
                // matches the tapped row.
                ParentSchoolBean bean = videos.get(position);
                Intent intent = new Intent(context, ParentSchoolDetailActivity.class);
                intent.putExtra("url", bean.videoUrl);
                intent.putExtra("content", bean.videoContent);
                intent.putExtra("title", bean.videoTitle);
                intent.putExtra("id", bean.id);
                intent.putExtra("cate_id", bean.cateId);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
        // The 5 is the threshold handed to SuperRecyclerView for asking for more. Each ask runs a
        // LoadVideosTask in more mode.
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                new LoadVideosTask(true).execute();
            }
        }, 5);
        // The first page, with more false, so its reply replaces the list.
        new LoadVideosTask(false).execute();
        return view;
    }

    class LoadVideosTask extends AsyncTask<Void, Void, String> {
        private boolean more;

        LoadVideosTask(boolean more) {
            this.more = more;
        }

        @Override
        protected String doInBackground(Void... params) {
            String teacherId = LoginPrefs.prefs.getString("teacherid", "");
            String teacherPwd = LoginPrefs.prefs.getString("teacherpwd", "");
            // With no video held there is no last id, so a more request falls back to the
            // first-page call. For example, videos ending with id 42 send "42" as the last id.
            if (more && !videos.isEmpty()) {
                return api.getVideoListMore(teacherId, teacherPwd, "" + cateId, "" + videos.get(videos.size() - 1).id);
            }
            return api.getVideoList(teacherId, teacherPwd, "" + cateId);
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before any check, so the spinner also stops on failure.
            recyclerView.hideMoreProgress();
            if (result == null) {
                showToast(R.string.network_connection_error);
                return;
            }
            JSONArray array;
            try {
                // A reply that is not JSON is dropped without a message, leaving the list as it
                // was. A missing data key gives null and is treated as an empty page.
                array = new JSONObject(result).optJSONArray("data");
            } catch (JSONException e) {
                return;
            }
            if (array == null || array.length() == 0) {
                // No more items: the load-more hook comes off, so reaching the end stops asking.
                // Nothing in this class attaches it again.
                recyclerView.removeMoreListener();
            } else {
                // A first-page load replaces the list, while a more load appends after the current
                // last video.
                if (!more) videos.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject item = array.optJSONObject(i);
                    ParentSchoolBean bean = new ParentSchoolBean();
                    bean.id = item.optInt("id");
                    bean.cateId = item.optInt("class_id");
                    bean.videoTitle = item.optString("title");
                    bean.videoContent = item.optString("content");
                    // pic and video_path are relative paths prefixed with the media host. A
                    // missing key yields the host alone.
                    bean.videoPicUrl = "http://media.example" + item.optString("pic");
                    bean.videoUrl = "http://media.example" + item.optString("video_path");
                    bean.clicks = item.optInt("clicks");
                    videos.add(bean);
                }
            }
            // Runs for empty pages too, so the list redraws in every parsed case.
            adapter.notifyDataSetChanged();
        }
    }
}
