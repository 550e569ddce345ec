/*
 * Shows a scrolling feed of posts for one class and type, lets the user comment, like and delete,
 * and pages more posts in as the list is scrolled. The list comes from a form POST;
 * parseGrowthList turns the JSON "data" array into CircleItem objects and appends them to
 * growthItems, the same list the adapter shows. loadList clears that list and fetches the first
 * page, while loadMore sends lastId as "minid" and appends the next page. After each page,
 * updateLoadMoreState keeps the scroll listener only while pages hold at least ten items. Comment
 * and like results are applied to the local items and shown with notifyDataSetChanged, and post
 * deletion runs in an AsyncTask.
 */
package com.draroren.xqjyt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.GrowthMultiAdapter;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.entity.PictureBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.OnLoadMoreListener;
import com.draroren.xqjyt.widget.dialog.ActionDialog;
import com.draroren.xqjyt.widget.dialog.OnDialogItemClickListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnRefreshListener so that a swipe on the list calls onRefresh, which reloads the
 * first page.
 */
public class DynamicListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    private DynamicApi growthApi;
    private ArrayList<CircleItem> growthItems;//成长记录列表
    private GrowthMultiAdapter adapter;
    private SuperRecyclerView recyclerView;
    /**
     * Static reference set in onCreate to the most recently created instance; nothing in this
     * class clears it.
     */
    public static DynamicListActivity instance;

    private TextView titleView;
    private String title;
    private Context context;
    /**
     * Defaults to 4 when the intent carries no "typeId"; both list requests send it as "typeid".
     */
    private int typeId;
    private String language;
    /**
     * Paging cursor: the id of the last item in growthItems after each parse. It is sent as
     * "minid" by loadMore and stays 0 until a parse leaves the list non-empty.
     */
    private int lastId;
    private OnLoadMoreListener loadMoreListener;
    private LinearLayoutManager layoutManager;
    /**
     * These three views are static and are reassigned each time initViews runs, so they always
     * point at the views of the latest instance.
     */
    public static FrameLayout uploadProgressLayout;
    public static ImageView loadingImage;
    public static TextView uploadNumText;

    private CacheDao dataStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growth_note_history);
        // The title must be read before initViews, because initViews copies it into titleView.
        title = getIntent().getStringExtra("title");
        typeId = getIntent().getIntExtra("typeId", 4);
        context = this;
        instance = this;
        dataStore = CacheDaoHolder.getInstance(context);
        initViews();
        setListeners();

        // language and growthApi are set after the listeners are installed. The listeners use them
        // only on later user actions, and loadList first runs from onResume, after onCreate has
        // finished.
        language = getLocaleLanguage();
        growthApi = new DynamicApi(language);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the whole first page each time the screen comes to the front, including after
        // GrowthPicDetailActivity closes. Local edits made since the last load are replaced by the
        // server's copy.
        loadList();
    }

    private void initViews() {
        uploadProgressLayout = findViewById(R.id.fl_upload_progress);
        loadingImage = findViewById(R.id.customProgressBar);
        // The background of customProgressBar must be an AnimationDrawable in the layout,
        // otherwise this cast throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage.getBackground();
        animationDrawable.start();
        uploadNumText = findViewById(R.id.tv_upload_num);

        setBackButton("");
        recyclerView = findViewById(R.id.xlv_growth_note);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        titleView = findViewById(R.id.tv_title);
        titleView.setText(title);
        // The adapter gets this same list instance. Later loads clear and refill it in place
        // rather than replacing it.
        growthItems = new ArrayList<>();
        adapter = new GrowthMultiAdapter(context, growthItems);
        // The progress view stays up until the first response or error calls showRecycler.
        recyclerView.showProgress();

    }


    /**
     * Needs the adapter and recyclerView created in initViews, so it must run after it.
     */
    private void setListeners() {
        adapter.setOnCommentActionListener(new GrowthMultiAdapter.OnCommentActionListener() {
            @Override
            public void onCommentAction(final CircleItem growth, int position, String commentContent, boolean isDelete, final CircleItem.Comment comment) {
                // isDelete marks a tap on an existing comment. The delete menu appears only when
                // the comment's username equals the stored "dynamic_username"; other comments do
                // nothing, and the return keeps the tap from being posted as a new comment.
                if (isDelete) {
                    if (comment.getUsername().equals(LoginPrefs.prefs.getString("dynamic_username", ""))) {
                        String[] options = new String[]{"删除", "取消"};

                        new AlertDialog.Builder(context).setItems(options, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only index 0 (delete) acts; index 1 just lets the dialog close,
                                // as setItems dialogs dismiss on any pick.
                                switch (which) {
                                    case 0:
                                        deleteComment(growth, comment);
                                        break;
                                }
                            }
                        }).create().show();
                    }
                    return;
                }
                // Not a delete, so commentContent is posted as a new comment on this post.
                addComment(growth, commentContent);
            }
        });
        adapter.setOnLikeListener(new GrowthMultiAdapter.OnLikeListener() {
            @Override
            public void onLike(CircleItem growth, boolean isChecked, int position) {
                // isChecked and position are ignored: the like is flipped locally only after the
                // server reports success.
                toggleLike(growth);
            }
        });
        adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CircleItem growth) {
                // The whole CircleItem is passed as an extra, which compiles only because
                // CircleItem is Serializable or Parcelable.
                Intent intent = new Intent(context, GrowthPicDetailActivity.class);
                intent.putExtra("growth", growth);
                intent.putExtra("title", title);
                intent.putExtra("isClass", true);
                startActivity(intent);
            }
        });
        adapter.setDeleteListener(new GrowthMultiAdapter.DeleteListener() {
            @Override
            public void onDelete(final CircleItem growth, final long date, final int type) {
                String[] deleteArray = {getResources().getString(R.string.delete), getResources().getString(R.string.cancel)};
                final ActionDialog dialogPlus = ActionDialog.create(context)
                        .setAdapter(new ArrayAdapter(context, R.layout.simple_list_item, deleteArray))
                        .setCancelable(true)
                        .setOnItemClickListener(new OnDialogItemClickListener() {
                            @Override
                            public void onItemClick(ActionDialog dialog, Object item, View view, int position) {
                                // Position 0 deletes the post in the background; any other
                                // position only dismisses the dialog.
                                switch (position) {
                                    case 0:
                                        new DeleteGrowthTask(growth).execute();
                                        break;

                                    default:
                                        break;
                                }
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialogPlus.show();
            }
        });

        // The adapter is attached only after all its listeners are set, so no item is bound
        // without them.
        recyclerView.setAdapter(adapter);
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);

        recyclerView.setRefreshListener(this);

        // Scroll listener that calls loadMore near the end of the list. updateLoadMoreState rearms
        // or detaches it after each page, and loadMore's error path calls resetLoading on it so
        // that scrolling can try again.
        loadMoreListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.d("请求加载更多" + lastId);

                loadMore();
            }
        };

        recyclerView.getRecyclerView().addOnScrollListener(loadMoreListener);
    }

    @Override
    public void onRefresh() {
        // Called by a swipe, after a comment is deleted, and from refreshHandler; every path
        // reloads the first page.
        Logger.d("DYNAMIC" + LoginPrefs.prefs.getInt("classid", 0) + typeId + null);
        loadList();
    }

    /**
     * Appends rather than replaces: loadList clears growthItems before calling this, but loadMore
     * does not, so pages accumulate. Missing fields fall back to the opt* defaults, 0 for numbers
     * and "" for strings. If an entry is not a JSON object, getJSONObject throws: items parsed
     * before it stay in the list, and the lastId update and notify are skipped.
     */
    private void parseGrowthList(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonBlogs = json.optJSONArray("data");
            // With no "data" array nothing is added, but lastId is still taken from the existing
            // list and the adapter is still notified.
            if (jsonBlogs != null) {
                for (int i = 0; i < jsonBlogs.length(); i++) {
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
                    // The server sends relative paths, so the base address is put in front. An
                    // empty "avatar" leaves only the base address.
                    growth.setAvatar("http://api.example" + jsonBlogs.getJSONObject(i).optString("avatar"));
                    growth.setUserName(jsonBlogs.getJSONObject(i).optString("username"));
                    growth.setIs_likes(jsonBlogs.getJSONObject(i).optInt("is_likes"));
                    // A missing pic_list leaves the item's picture list unset, while an empty
                    // array sets an empty list.
                    JSONArray jsonchildpic = jsonBlogs.getJSONObject(i).optJSONArray("pic_list");
                    if (jsonchildpic != null) {
                        ArrayList<PictureBean> picList = new ArrayList<PictureBean>();
                        for (int j = 0; j < jsonchildpic.length(); j++) {
                            PictureBean picBean = new PictureBean();
                            picBean.setId(jsonchildpic.getJSONObject(j).optString("id"));
                            picBean.setIsrc("http://api.example" + jsonchildpic.getJSONObject(j).optString("pic_path"));
                            picBean.setPicwidth(jsonchildpic.getJSONObject(j).optInt("picwidth"));
                            picBean.setPicheight(jsonchildpic.getJSONObject(j).optInt("picheight"));
                            picList.add(picBean);
                        }
                        growth.setChildpic(picList);
                    }

                    JSONArray jsonLikesList = jsonBlogs.getJSONObject(i).optJSONArray("likes_list");
                    if (jsonLikesList != null) {
                        ArrayList<CircleItem.Like> likeList = new ArrayList<CircleItem.Like>();
                        for (int j = 0; j < jsonLikesList.length(); j++) {
                            // hasLikes is set only inside the loop, so an empty likes_list array
                            // gives an empty list and leaves hasLikes unchanged.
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
                        ArrayList<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
                        for (int j = 0; j < jsonCommentList.length(); j++) {
                            // Same rule as likes: an empty comment_list array sets an empty list
                            // without setting hasComments.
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
                    growthItems.add(growth);
                }
            }
            //记录最后一个id
            if (growthItems.size() != 0)
                lastId = growthItems.get(growthItems.size() - 1).getId();
            adapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same commentDynamic call as addComment. Here it passes -1 as the post id, null
     * content and the comment id as a string; addComment passes the post id, the text and null.
     */
    private void deleteComment(final CircleItem circle, final CircleItem.Comment comment) {
        growthApi.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", "")
                , -1, null, comment.getId() + "", new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when "status" is absent; the catch
                            // below handles it and nothing changes.
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                circle.getComment_list().remove(comment);
                                // Example: 3 comments become 2 and hasComments stays true, while 1
                                // becomes 0 and it turns false.
                                circle.setComment_nums(circle.getComment_nums() - 1);
                                if (circle.getComment_nums() == 0) {
                                    circle.setHasComments(false);
                                } else {
                                    circle.setHasComments(true);
                                }
                                adapter.notifyDataSetChanged();
                                // The local edit shows at once but lasts only until this full
                                // reload replaces growthItems with the server's list.
                                onRefresh();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Posts a new comment on circle. On success it updates the count and the comment list in place
     * without reloading.
     */
    private void addComment(final CircleItem circle, final String commentContent) {
        growthApi.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", "")
                , circle.getId(), commentContent, null, new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                // optInt gives 0 when the response carries no "commentid".
                                int commentId = json.optInt("commentid");
                                if (circle.isHasComments()) {
                                    // Only the first three comments are kept locally. Example: at
                                    // comment_nums 2 the new comment is added and the count
                                    // becomes 3; at 3 only the count rises, to 4.
                                    if (circle.getComment_nums() < 3) {
                                        circle.getComment_list().add(createComment(commentId));
                                        circle.setComment_nums(circle.getComment_nums() + 1);
                                    } else {
                                        circle.setComment_nums(circle.getComment_nums() + 1);
                                    }
                                } else {
                                    // The post had no comments, so a new list is started and the
                                    // count is set to exactly 1.
                                    ArrayList<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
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

                    // Builds a Comment bound to circle with the server id, the posted text and the
                    // stored "dynamic_username". That matches the owner check in setListeners, so
                    // the user can delete the new comment straight away.
                    private CircleItem.Comment createComment(int commentId) {
                        CircleItem.Comment comment = circle.new Comment();
                        comment.setId(commentId);
                        comment.setContent(commentContent);
                        comment.setUsername(LoginPrefs.prefs.getString("dynamic_username", ""));
                        return comment;
                    }
                });
    }

    /**
     * Sends one like request; the server flips the like, and on success updateLockState mirrors
     * that change locally.
     */
    private void toggleLike(final CircleItem circle) {
        growthApi.likeDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", "")
                , circle.getId(), new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {

                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                updateLikeState();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    private void updateLikeState() {
                        // 1 becomes 0, and any other value becomes 1.
                        circle.setIs_likes(circle.getIs_likes() == 1 ? 0 : 1);
                        // A post without likes gets a fresh empty list, so the loop and the add
                        // below always have a list to work on.
                        if (!circle.isHasLikes()) {
                            ArrayList<CircleItem.Like> likeList = new ArrayList<CircleItem.Like>();
                            circle.setLikes_list(likeList);
                        }
                        String userName = LoginPrefs.prefs.getString("dynamic_username", "");
                        String userid = LoginPrefs.prefs.getString("teacherid", "");
                        boolean isExist = false;
                        // Matches the stored "teacherid" string against each like's numeric userid
                        // turned into text, so "12" matches 12.
                        for (CircleItem.Like bean : circle.getLikes_list()) {
                            if (userid.equals(bean.getUserid() + "")) {
                                // The loop breaks right after removing, so the for-each iterator
                                // is never advanced past the change.
                                circle.getLikes_list().remove(bean);
                                if (circle.getLikes_list().size() == 0) {
                                    circle.setHasLikes(false);
                                } else {
                                    circle.setHasLikes(true);
                                }
                                isExist = true;
                                break;
                            }

                        }
                        // No like from this user was found, so one is added. "teacherid" must hold
                        // a decimal integer here, or Integer.valueOf throws NumberFormatException.
                        if (!isExist) {
                            CircleItem.Like like = circle.new Like();
                            like.setUsername(userName);
                            like.setUserid(Integer.valueOf(userid));
                            circle.getLikes_list().add(like);
                            circle.setHasLikes(true);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * 列表请求
     */
    private void loadList() {
        // Same parameters as loadMore except "minid": this request always asks for the first page.
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("teacherid", LoginPrefs.prefs.getString("teacherid", ""));
        parp.put("teacherpwd", LoginPrefs.prefs.getString("teacherpwd", ""));
        parp.put("classid", LoginPrefs.prefs.getInt("classid", 0) + "");
        parp.put("typeid", typeId + "");
        parp.put("nurseryid", LoginPrefs.prefs.getString("nurseryid", ""));
        parp.put("language", language);
        OkHttpUtils
                .post()
                .url("http://api.example/tmobile.php?s=/Dynamic/DynamicList/")
                .params(parp)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // On failure the current list is kept; the progress views are cleared and
                        // a network error message is shown.
                        recyclerView.showRecycler();
                        recyclerView.setRefreshing(false);
                        showToastById(R.string.network_connection_error);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Logger.d("请求数据");
                        // Clearing before parsing makes this response replace the list instead of
                        // being added to it.
                        growthItems.clear();
                        parseGrowthList(response);
                        adapter.setData(growthItems);
                        adapter.notifyDataSetChanged();

                        recyclerView.showRecycler();
                        // Decides from this page's size whether scrolling may load another page.
                        updateLoadMoreState(response);
                    }
                });
    }


    /**
     * Uses ten items as the full-page size. Example: 10 or more posts call rearm, so loadMore can
     * fire again; 7 posts, or no "data" array, remove the scroll listener until a later load with
     * ten or more calls rearm. On a JSONException the listener is left as it was.
     */
    private void updateLoadMoreState(String response) {
        try {
            JSONArray array = new JSONObject(response).optJSONArray("data");
            if (array != null && array.length() >= 10) {
                loadMoreListener.rearm(recyclerView.getRecyclerView());
            } else {
                Logger.d("没有更多数据了！");
                recyclerView.getRecyclerView().removeOnScrollListener(loadMoreListener);
            }
            if (array != null) {
                Logger.d("加载了 : " + array.length());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the page after lastId from the DynamicListMore endpoint and appends it through
     * parseGrowthList.
     */
    private void loadMore() {
        recyclerView.showMoreProgress();
        HashMap<String, String> parp = new HashMap<String, String>();
        parp.put("teacherid", LoginPrefs.prefs.getString("teacherid", ""));
        parp.put("teacherpwd", LoginPrefs.prefs.getString("teacherpwd", ""));
        parp.put("classid", LoginPrefs.prefs.getInt("classid", 0) + "");
        parp.put("typeid", typeId + "");
        parp.put("nurseryid", LoginPrefs.prefs.getString("nurseryid", ""));
        parp.put("language", language);
        parp.put("minid", lastId + "");
        OkHttpUtils
                .post()
                .url("http://api.example/tmobile.php?s=/Dynamic/DynamicListMore/")
                .params(parp)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Clears the footer progress and calls resetLoading so that the next
                        // scroll to the end can retry this page.
                        recyclerView.hideMoreProgress();
                        loadMoreListener.resetLoading();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        parseGrowthList(response);
                        // growthItems already holds the new items; setData passes the same list
                        // again before the adapter is notified.
                        adapter.setData(growthItems);
                        adapter.notifyDataSetChanged();

                        recyclerView.hideMoreProgress();
                        updateLoadMoreState(response);
                    }
                });
    }


    /**
     * The no-argument Handler binds to the thread that builds the activity, the main thread, so
     * onRefresh runs there. Any message triggers one reload; the null check ignores messages that
     * arrive before initViews has set up the list.
     */
    public Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (growthItems != null && adapter != null) {
                onRefresh();
            }
        }
    };

    /**
     * Deletes one post. It is a non-static inner class, so it reads growthApi, growthItems and
     * adapter from the activity. deleteDynamic blocks and returns the response text, so it is
     * called in doInBackground, and the list is changed in onPostExecute on the main thread.
     */
    class DeleteGrowthTask extends AsyncTask<String, Integer, String> {

        private CircleItem growth;

        /**
         * 构造函数
         */
        public DeleteGrowthTask(CircleItem growth) {
            this.growth = growth;
        }

        @Override
        protected String doInBackground(String... params) {
            return requestDelete(params);
        }


        /**
         * params is ignored, because execute() is called with no arguments; the post comes from
         * the constructor.
         */
        protected String requestDelete(String[] params) {
            return growthApi.deleteDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), growth.getId(), null);
        }


        @Override
        protected void onPostExecute(String result) {

            handleDeleteResult(result);
        }


        protected void handleDeleteResult(String result) {
            // A null response means no change and no message.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("status").equals("success")) {
                        showToast(json.getString("info"));
                        // The index is taken before removal so that notifyItemRemoved gets the row
                        // the item filled. If indexOf finds no equal item, it returns -1 and
                        // remove changes nothing.
                        int pos = growthItems.indexOf(growth);
                        growthItems.remove(growth);
                        adapter.notifyItemRemoved(pos);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
