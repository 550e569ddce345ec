/*
 * Shows the class's posts in a paged list and lets the user open a post, comment on it, delete
 * their own comments and like it. LoadNoticesTask fetches either the first page (type 2, on resume
 * and on pull-to-refresh) or the page after lastId (type 1, from the scroll listener).
 * parseNotices then turns the reply into CircleItem objects in growthList, the list the adapter
 * shares, and checkHasMore decides whether paging stays on. Comment, delete and like requests go
 * through DynamicApi callbacks. On success they change the post in memory and notify the adapter,
 * without reloading.
 */
package com.draroren.xqjyt.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.GrowthMultiAdapter;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.entity.PictureBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.utility.OnLoadMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Notices extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Header text from the launching intent's title extra, or null if there is none.
     */
    private String pageTitle;

    /**
     * Built in onCreate with the locale language. Every load, comment and like request goes
     * through it.
     */
    private DynamicApi circleApi;
    private SuperRecyclerView listView;
    private LinearLayoutManager layoutManager;
    /**
     * This is the same list object handed to the adapter in initViews. parseNotices clears and
     * fills it in place, so assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<CircleItem> growthList;
    private GrowthMultiAdapter adapter;
    /**
     * Id of the last item in growthList after a parse, sent to getDynamicListMore as the point to
     * continue from. It keeps its old value when a parse leaves the list empty.
     */
    private int lastId;
    private CacheDao circleCache;
    private String language;
    /**
     * Created in setListeners. checkHasMore adds it to or removes it from the recycler's scroll
     * listeners to switch paging on and off.
     */
    private OnLoadMoreListener loadMoreListener;
    private boolean isLoadingMore = false;
    private int pageIndex = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_notice);

        Intent intent = getIntent();
        pageTitle = intent.getStringExtra("title");

        circleCache = CacheDaoHolder.getInstance(context);

        initViews();
        setListeners();

        // The API object is created after the views but before the first load, because onResume,
        // which calls loadNotices, runs after onCreate.
        language = getLocaleLanguage();
        circleApi = new DynamicApi(language);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the screen fetches the first page again and replaces the list, for
        // example after sending a notice.
        loadNotices();
    }

    private void initViews() {
        setHeaderTitle(pageTitle);
        setBackButton("");
        setRightText(R.string.notice_send_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list reloads on return: drop its cached first page so a sent notice shows.
                diskCache.remove("DYNAMIC" + LoginPrefs.prefs.getInt("classid", 0) + "1" + null);
                startActivity(new Intent(context, NoticeSendAllActivity.class));
            }
        });

        listView = findViewById(R.id.notice_list);
        layoutManager = new LinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        listView.setVerticalScrollBarEnabled(true);
        growthList = new ArrayList<>();
        adapter = new GrowthMultiAdapter(context, growthList);
        // The progress view stays until the first refresh reaches showRecycler in parseNotices.
        listView.showProgress();
    }

    @Override
    public void onRefresh() {

        // Concatenating null appends the text "null". For example, class id 12 gives
        // "DYNAMIC121null", the key DynamicApi caches the first page under: dropping it makes the
        // reload ask the server.
        String key = "DYNAMIC" + LoginPrefs.prefs.getInt("classid",0) + "1" + null;
        diskCache.remove(key);

        loadNotices();
    }

    private void loadNotices() {
        // Type 2 is the first-page refresh, which clears growthList before adding.
        new LoadNoticesTask(2).execute();
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CircleItem growth) {
                // The tapped post goes into the intent itself, with isClass set to false.
                Intent intent = new Intent(context, GrowthPicDetailActivity.class);
                intent.putExtra("growth", growth);
                intent.putExtra("isClass", false);
                startActivity(intent);
            }
        });

        // The adapter is attached here, after its item listener is set. The finally block in
        // parseNotices attaches it again if the view has none.
        listView.setAdapter(adapter);

        listView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        // Pull-to-refresh calls onRefresh on this activity.
        listView.setRefreshListener(this);
        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.d("请求加载更多");
                // The footer spinner appears here, and parseNotices hides it on success and on
                // failure.
                listView.showMoreProgress();
                // Type 1 asks for the page after lastId and appends it to the list.
                new LoadNoticesTask(1).execute();
            }
        };

        // The listener stays attached only while pages come back full. checkHasMore detaches it on
        // a short page and attaches and re-arms it otherwise, so a refresh turns paging back on.
        listView.getRecyclerView().addOnScrollListener(loadMoreListener);

        adapter.setOnCommentActionListener(new GrowthMultiAdapter.OnCommentActionListener() {
            @Override
            public void onCommentAction(final CircleItem growth, int position, final String commentContent,
                          boolean isDelete, final CircleItem.Comment comment) {
                // isDelete chooses between removing an existing comment and posting
                // commentContent.
                if (isDelete) {
                    // Only the user's own comments, matched by the stored dynamic_username, open
                    // the delete dialog. For anyone else's comment the action does nothing.
                    if (comment.getUsername().equals(LoginPrefs.prefs.getString("dynamic_username", ""))) {
                        String[] options = {"删除", "取消"};
                        AlertDialog alertDialog = new AlertDialog.Builder(context).setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Item 0 is the delete option; the other option only closes the
                                // dialog.
                                switch (which) {
                                    case 0:
                                        deleteComment(growth, comment);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create();
                        alertDialog.show();
                    }

                } else {
                    addComment(growth, commentContent);
                }
            }
        });

        adapter.setOnLikeListener(new GrowthMultiAdapter.OnLikeListener() {
            @Override
            public void onLike(CircleItem growth, boolean isChecked, int position) {
                toggleLike(growth);
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Deletes a comment on the server and, on success, also from the post in memory, so the list
     * updates without a reload. A failed request or an unparsable reply changes nothing and shows
     * nothing.
     */
    private void deleteComment(final CircleItem circle, final CircleItem.Comment comment) {
        // A delete goes through commentDynamic with -1 as the item id, null content and the comment
        // id as text.
        circleApi.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), -1, null,
                comment.getId() + "", new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);

                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                circle.getComment_list().remove(comment);

                                // The count is tracked apart from the list, because the count can
                                // be larger than the comments held. For example, a count of 1
                                // drops to 0 and hides the comment area.
                                circle.setComment_nums(circle.getComment_nums() - 1);
                                if (circle.getComment_nums() == 0) {
                                    circle.setHasComments(false);
                                } else {
                                    circle.setHasComments(true);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }
                });
    }

    /**
     * Posts a new comment on the post. On success it adds the comment locally with the id the
     * server returns, so no reload is needed.
     */
    private void addComment(final CircleItem circle, final String commentContent) {

        circleApi.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), circle.getId(),
                commentContent, null, new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                // optInt gives 0 when the reply has no commentid.
                                int commentId = json.optInt("commentid");
                                if (circle.isHasComments()) {
                                    // A new comment joins the list only while the count is under
                                    // 3. A count of 2 adds it and becomes 3, while a count of 3
                                    // only rises to 4.
                                    if (circle.getComment_nums() < 3) {
                                        circle.getComment_list().add(createComment(commentId));
                                        circle.setComment_nums(circle.getComment_nums() + 1);
                                    } else {
                                        circle.setComment_nums(circle.getComment_nums() + 1);
                                    }
                                } else {
                                    // A post with no comments yet gets a fresh list holding just
                                    // the new one, with a count of 1.
                                    ArrayList<CircleItem.Comment> commentList = new ArrayList<>();
                                    commentList.add(createComment(commentId));
                                    circle.setComment_list(commentList);

                                    circle.setHasComments(true);
                                    circle.setComment_nums(1);
                                }
                                adapter.notifyDataSetChanged();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }



                    }

                    // The local comment carries the server id, the typed text and the stored user
                    // name. That is enough for the adapter to show it and for the delete check to
                    // match it to this user.
                    private CircleItem.Comment createComment(int id) {
                        CircleItem.Comment comment = circle.new Comment();
                        comment.setId(id);
                        comment.setContent(commentContent);
                        comment.setUsername(LoginPrefs.prefs.getString("dynamic_username", ""));
                        return comment;
                    }
                });
    }

    /**
     * Sends one like request for the post. Success is read as a toggle, so updateLikes flips the
     * local state and does not read a new state from the reply.
     */
    private void toggleLike(final CircleItem circle) {

        circleApi.likeDynamic(LoginPrefs.prefs.getString("teacherid", ""),LoginPrefs.prefs.getString("teacherpwd", ""), circle.getId(), new StringCallback() {

            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);

                    if (json.getString("status").equals("success")) {
                        showToast(json.getString("info"));
                        updateLikes();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }



            }

            private void updateLikes() {
                // Flips the flag: 1 becomes 0, and any other value becomes 1.
                circle.setIs_likes(circle.getIs_likes() == 1 ? 0 : 1);
                // With no likes recorded, the list is replaced by an empty one, so the search
                // below finds nothing and the user is added.
                if (!circle.isHasLikes()) {
                    ArrayList<CircleItem.Like> likeList = new ArrayList<>();
                    circle.setLikes_list(likeList);
                }
                boolean isExist = false;
                String userName = LoginPrefs.prefs.getString("dynamic_username", "");
                String userid = LoginPrefs.prefs.getString("teacherid", "");
                for (CircleItem.Like bean : circle.getLikes_list()) {
                    // Ids are compared as text, so a like with userid 57 becomes "57" to match a
                    // teacherid of "57".
                    if (userid.equals(bean.getUserid() + "")) {
                        isExist = true;
                        // The remove inside the for-each loop is followed at once by break, so the
                        // iterator never moves on after the list changes.
                        circle.getLikes_list().remove(bean);
                        if (circle.getLikes_list().size() == 0) {
                            circle.setHasLikes(false);
                        } else {
                            circle.setHasLikes(true);
                        }
                        break;
                    }
                }
                if (!isExist) {
                    CircleItem.Like like = circle.new Like();
                    like.setUsername(userName);
                    // teacherid must hold a number here, because Integer.valueOf parses it.
                    like.setUserid(Integer.valueOf(userid));
                    circle.getLikes_list().add(like);
                    circle.setHasLikes(true);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Decides from the raw reply whether more pages exist, treating 10 items as a full page.
     */
    private void checkHasMore(String response) {

        try {
            JSONObject json = new JSONObject(response);
            JSONArray array = json.optJSONArray("data");
            // A page of fewer than 10 items, or a reply with no data array, ends paging. For
            // example, 7 items detach the listener and 10 items rearm it for the next scroll.
            if (array == null || array.length() < 10) {
                Logger.d("没有更多数据了！");
                listView.getRecyclerView().removeOnScrollListener(loadMoreListener);
            } else {
                loadMoreListener.rearm(listView.getRecyclerView());
            }
            if (array != null) {
                Logger.d("加载了 : " + array.length());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class LoadNoticesTask extends AsyncTask<String, Void, String> {
        boolean noNetwork = false;
        // 1: load more, 2: refresh
        private int type;

        /**
         * type picks the request and how the reply is merged: 1 appends the next page, and any
         * other value replaces the list with the first page.
         */
        public LoadNoticesTask(int type) {
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            if (NetworkUtils.getNetworkType(context) == 0) {
                noNetwork = true;
            } else {
                noNetwork = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {



            // Load more passes lastId, so the server continues after the last post shown.
            if (type == 1) {
                return circleApi.getDynamicListMore(LoginPrefs.prefs.getString("teacherid", ""),LoginPrefs.prefs.getString("teacherpwd", ""),
                        LoginPrefs.prefs.getInt("classid",0), 1, null, lastId);
            } else {
                isLoadingMore = false;
                return circleApi.getDynamicList(LoginPrefs.prefs.getString("teacherid", ""),LoginPrefs.prefs.getString("teacherpwd", ""),LoginPrefs.prefs.getInt("classid",0), 1,
                        null);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            parseNotices(result);
        }

        /**
         * Builds one CircleItem for each element of the data array and adds them to growthList,
         * then updates lastId, the list view and paging. It runs on the main thread from
         * onPostExecute.
         */
        protected void parseNotices(String result) {
            try {
                JSONObject json = new JSONObject(result);
                JSONArray jsonBlogs = json.optJSONArray("data");
                // A reply with no data array leaves the list as it was. The views still update,
                // and checkHasMore then ends paging.
                if (jsonBlogs != null) {
                    // Only a refresh replaces the list; a load more appends to it.
                    if (type == 2) {
                        growthList.clear();
                    }
                    for (int i = 0; i < jsonBlogs.length(); i++) {
                        // Every field is read with an opt method, so a missing key gives 0, 0L or
                        // an empty string rather than an error.
                        CircleItem growth = new CircleItem();
                        growth.setId(jsonBlogs.getJSONObject(i).optInt("id"));
                        growth.setPicPath(jsonBlogs.getJSONObject(i).optString("pic_path"));
                        growth.setComment_nums(jsonBlogs.getJSONObject(i).optInt("comment_nums"));
                        growth.setVideoPath(jsonBlogs.getJSONObject(i).optString("video_path"));
                        growth.setAddTime(jsonBlogs.getJSONObject(i).optLong("addtime"));
                        growth.setDiaryId(jsonBlogs.getJSONObject(i).optInt("diaryid"));
                        growth.setCaption(jsonBlogs.getJSONObject(i).optString("caption"));
                        growth.setChildId(jsonBlogs.getJSONObject(i).optInt("childid"));
                        growth.setRecordSortid(jsonBlogs.getJSONObject(i).optInt("recordsortid"));
                        growth.setTypeId(jsonBlogs.getJSONObject(i).optInt("typeid"));
                        growth.setCaption(jsonBlogs.getJSONObject(i).optString("caption"));
                        growth.setClassId(jsonBlogs.getJSONObject(i).optInt("classid"));
                        growth.setUserTyperid(jsonBlogs.getJSONObject(i).optInt("usertyperid"));
                        growth.setUserId(jsonBlogs.getJSONObject(i).optInt("userid"));
                        growth.setIsBanji(jsonBlogs.getJSONObject(i).optInt("is_banji"));
                        growth.setcId(jsonBlogs.getJSONObject(i).optInt("cid"));
                        growth.setClassPicPath(jsonBlogs.getJSONObject(i).optString("class_pic_path"));
                        growth.setIsDelete(jsonBlogs.getJSONObject(i).optInt("is_delete"));
                        // Avatar and picture paths arrive relative and get a fixed host prefix
                        // here.
                        growth.setAvatar("http://school-portal.example"+jsonBlogs.getJSONObject(i).optString("avatar"));
                        growth.setUserName(jsonBlogs.getJSONObject(i).optString("username"));
                        growth.setIs_likes(jsonBlogs.getJSONObject(i).optInt("is_likes"));


                        JSONArray jsonchildpic = jsonBlogs.getJSONObject(i).optJSONArray("pic_list");
                        if (jsonchildpic != null) {
                            ArrayList<PictureBean> picList = new ArrayList<>();
                            for (int j = 0; j < jsonchildpic.length(); j++) {
                                PictureBean picBean = new PictureBean();
                                picBean.setId(jsonchildpic.getJSONObject(j).optString("id"));
                                picBean.setIsrc("http://school-portal.example"+jsonchildpic.getJSONObject(j).optString("pic_path"));
                                picBean.setPicwidth(jsonchildpic.getJSONObject(j).optInt("picwidth"));
                                picBean.setPicheight(jsonchildpic.getJSONObject(j).optInt("picheight"));
                                picList.add(picBean);
                            }
                            growth.setChildpic(picList);
                        }

                        JSONArray jsonLikesList = jsonBlogs.getJSONObject(i).optJSONArray("likes_list");
                        if (jsonLikesList != null) {
                            ArrayList<CircleItem.Like> likeList = new ArrayList<>();
                            for (int j = 0; j < jsonLikesList.length(); j++) {
                                // hasLikes is set only when the array holds at least one like. An
                                // empty array gives an empty list and does not set the flag.
                                growth.setHasLikes(true);
                                CircleItem.Like like = growth.new Like();
                                like.setLikesid(jsonLikesList.getJSONObject(j).optInt("likesid"));
                                like.setLikes_type(jsonLikesList.getJSONObject(j).optInt("likes_type"));
                                like.setUsername(jsonLikesList.getJSONObject(j).optString("username"));
                                like.setUserid(jsonLikesList.getJSONObject(j).optInt("userid"));
                                likeList.add(like);
                            }
                            growth.setLikes_list(likeList);
                        }

                        JSONArray jsonCommentList = jsonBlogs.getJSONObject(i).optJSONArray("comment_list");
                        if (jsonCommentList != null) {
                            ArrayList<CircleItem.Comment> commentList = new ArrayList<>();
                            for (int j = 0; j < jsonCommentList.length(); j++) {
                                // Comments work the same way: an empty comment_list sets the list
                                // but not hasComments.
                                growth.setHasComments(true);
                                CircleItem.Comment comment = growth.new Comment();
                                comment.setId(jsonCommentList.getJSONObject(j).optInt("id"));
                                comment.setCommentid(jsonCommentList.getJSONObject(j).optInt("commentid"));
                                comment.setContent(jsonCommentList.getJSONObject(j).optString("content"));
                                comment.setUsername(jsonCommentList.getJSONObject(j).optString("username"));
                                commentList.add(comment);
                            }
                            growth.setComment_list(commentList);
                        }
                        growthList.add(growth);
                    }
                }

                // lastId changes only when the list has items, so an empty result keeps the
                // previous cursor.
                if (growthList.size() != 0) {
                    lastId = growthList.get(growthList.size() - 1).getId();
                }
                adapter.notifyDataSetChanged();
                // Type 1 hides the footer spinner, while a refresh swaps the progress view for the
                // list.
                if (type == 1) {
                    listView.hideMoreProgress();
                } else {
                    listView.showRecycler();
                }
                // Paging is decided only after a successful parse, so a failed load leaves the
                // scroll listener as it was.
                checkHasMore(result);
            } catch (JSONException e) {
                // No reply (a network failure gives an empty one) or an unparsable one: stop the
                // progress, let the next scroll ask again, and say so.
                e.printStackTrace();
                if (type == 1) {
                    listView.hideMoreProgress();
                    loadMoreListener.resetLoading();
                } else {
                    listView.showRecycler();
                    listView.setRefreshing(false);
                }
                showToastById(R.string.network_connection_error);
            } finally {
                // Runs on success and on failure alike, and attaches the adapter if the view has
                // none.
                if (listView.getAdapter() == null) {
                    listView.setAdapter(adapter);
                }
            }
        }
    }

}
