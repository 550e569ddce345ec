/*
 * Shows one child's growth records as a paged list, using the child id passed in the launching
 * intent. Each page is fetched off the main thread by an AsyncTask through DynamicApi, and its
 * JSON is parsed into CircleItem objects in growthItems. GrowthMultiAdapter displays that same
 * list directly. Resuming the screen or pulling to refresh clears the list and loads the first
 * page; scrolling appends later pages, using lastItemId as the cursor. Adapter callbacks add or
 * delete comments, toggle likes and delete records, and each edits growthItems in place only after
 * the server replies with status "success". Static fields expose the current instance and the
 * upload progress views to other code.
 */
package com.draroren.xqjyt.activity;

import android.app.AlertDialog;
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
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.utility.OnLoadMoreListener;
import com.draroren.xqjyt.widget.dialog.ActionDialog;
import com.draroren.xqjyt.widget.dialog.OnDialogItemClickListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 宝宝相册列表
 */
public class BabyNoteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set in onCreate to the most recently created instance, so other code can reach this screen,
     * for example to send a message to refreshHandler.
     */
    public static BabyNoteActivity instance = null;
    /**
     * These three upload progress views are assigned in initViews and kept static so code outside
     * this activity can show progress or update the count.
     */
    public static FrameLayout uploadProgressLayout = null;
    public static ImageView progressBar = null;
    public static TextView uploadNumText = null;

    private SuperRecyclerView recyclerView;//宝宝、班级成长记录(分页)
    private LinearLayoutManager layoutManager;
    private ArrayList<CircleItem> growthItems;//宝宝的图片集合
    private GrowthMultiAdapter adapter;//适配器
    private DynamicApi api;
    private String language;
    private TextView titleText;
    private ImageView addButton;
    /**
     * Static and taken from the "childid" extra in onCreate; it is sent with every list and delete
     * request and forwarded to the detail and photo screens.
     */
    public static String childId;
    private String childName;

    /**
     * Any message reloads the first page; the null checks skip messages that arrive before
     * initViews has created the list and adapter.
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
     * Attached to the inner RecyclerView in setListeners; handlePageResult removes it when a page
     * comes back short and rearms it after a full page.
     */
    private OnLoadMoreListener scrollListener;
    /**
     * Page size sent with every list request, and also part of the disk cache key cleared in
     * onRefresh.
     */
    private int pageSize = 4;
    /**
     * Id of the last item in growthItems after each parse, passed to getDynamicListMore as the
     * paging cursor.
     */
    private int lastItemId;

    private CacheDao cacheDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growth_note_history);

        instance = this;
        childId = getIntent().getStringExtra("childid");
        childName = getIntent().getStringExtra("childName");
        // The cache holder comes from the activity context; the cache key removed in onRefresh
        // uses the inherited diskCache, not this field.
        cacheDao = CacheDaoHolder.getInstance(context);

        // initViews must come first because setListeners attaches to the adapter and addButton
        // that initViews creates.
        initViews();
        setListeners();
        language = getLocaleLanguage();
        // The api exists before onResume starts the first LoadGrowthTask, which needs it in
        // doInBackground.
        api = new DynamicApi(language);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads the first page, so records added or deleted on the photo or detail
        // screens appear when the user returns.
        loadFirstPage();
    }

    private void initViews() {
        uploadProgressLayout = findViewById(R.id.fl_upload_progress);
        progressBar = findViewById(R.id.customProgressBar);
        // The progress view's background must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) progressBar.getBackground();
        animationDrawable.start();
        uploadNumText = findViewById(R.id.tv_upload_num);

        setBackButton("");
        recyclerView = findViewById(R.id.xlv_growth_note);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);

        titleText = findViewById(R.id.tv_title);
        titleText.setText(childName);
        addButton = findViewById(R.id.tv_right2);
        addButton.setBackgroundResource(R.drawable.btn_header_add);
        addButton.setVisibility(View.VISIBLE);

        recyclerView.setVerticalScrollBarEnabled(true);

        growthItems = new ArrayList<CircleItem>();
        // The adapter holds the growthItems list itself, so the parse and edit methods only change
        // the list and then call a notify method.
        adapter = new GrowthMultiAdapter(context, growthItems);
        // The spinner stays until the first LoadGrowthTask reaches showRecycler in onPostExecute.
        recyclerView.showProgress();
    }

    /**
     * Appends one CircleItem per element of the "data" array and never removes anything, because
     * clearing for a refresh is done by the caller. Missing keys fall back to the opt defaults: 0
     * for ints and longs, "" for strings.
     */
    private void parseGrowthList(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONArray jsonBlogs = json.optJSONArray("data");

            // With no "data" array nothing is appended, but the adapter is still attached so the
            // existing or empty list is shown.
            if (jsonBlogs == null) {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
            } else {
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
                    // The avatar value is treated as a path and prefixed with a fixed host string;
                    // an absent avatar leaves only the prefix.
                    growth.setAvatar("http://app.example" + jsonBlogs.getJSONObject(i).optString("avatar"));
                    growth.setUserName(jsonBlogs.getJSONObject(i).optString("username"));
                    growth.setIs_likes(jsonBlogs.getJSONObject(i).optInt("is_likes"));

                    // The pictures become PictureBean objects with their paths prefixed the same
                    // way; without a "pic_list" array, childpic is never set on the item.
                    JSONArray jsonchildpic = jsonBlogs.getJSONObject(i).optJSONArray("pic_list");
                    if (jsonchildpic != null) {
                        ArrayList<PictureBean> picList = new ArrayList<PictureBean>();
                        for (int j = 0; j < jsonchildpic.length(); j++) {
                            PictureBean picBean = new PictureBean();
                            picBean.setId(jsonchildpic.getJSONObject(j).optString("id"));
                            picBean.setIsrc("http://app.example" + jsonchildpic.getJSONObject(j).optString("pic_path"));
                            picBean.setPicwidth(jsonchildpic.getJSONObject(j).optInt("picwidth"));
                            picBean.setPicheight(jsonchildpic.getJSONObject(j).optInt("picheight"));
                            picList.add(picBean);
                        }
                        growth.setChildpic(picList);
                    }

                    // hasLikes is set inside the loop, so an empty "likes_list" array gives an
                    // empty list with hasLikes left false.
                    JSONArray jsonLikesList = jsonBlogs.getJSONObject(i).optJSONArray("likes_list");
                    if (jsonLikesList != null) {
                        ArrayList<CircleItem.Like> likeList = new ArrayList<>();
                        for (int j = 0; j < jsonLikesList.length(); j++) {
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

                    // The same applies to comments: an empty "comment_list" gives an empty list
                    // with hasComments still false.
                    JSONArray jsonCommentList = jsonBlogs.getJSONObject(i).optJSONArray("comment_list");
                    if (jsonCommentList != null) {
                        ArrayList<CircleItem.Comment> commentList = new ArrayList<>();
                        for (int j = 0; j < jsonCommentList.length(); j++) {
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

            // If the list is empty, lastItemId keeps its previous value. For example, ids 50, 49,
            // 48 leave the cursor at 48 for the next load-more.
            if (growthItems.size() != 0) {
                lastItemId = growthItems.get(growthItems.size() - 1).getId();
            }

            adapter.notifyDataSetChanged();
            // setListeners has normally attached the adapter already, so this only matters if it
            // is still missing.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // No reply or an unparsable one: the list may have been cleared for a refresh
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Connects the adapter callbacks, pull-to-refresh, load-more and the add button. It depends on
     * initViews having created the adapter, recyclerView and addButton.
     */
    private void setListeners() {

        adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, CircleItem growth) {
                // The whole CircleItem travels as an intent extra, which requires it to be
                // Serializable or Parcelable.
                Intent intent = new Intent(context, GrowthPicDetailActivity.class);
                intent.putExtra("growth", growth);
                intent.putExtra("childid", childId);
                intent.putExtra("isClass", false);
                startActivity(intent);
            }
        });


        // 设置监听器
        adapter.setOnCommentActionListener(new GrowthMultiAdapter.OnCommentActionListener() {
            @Override
            public void onCommentAction(final CircleItem growth, int position, String commentContent,boolean isDelete,final CircleItem.Comment comment) {
                // When isDelete is true the callback is about an existing comment; when it is
                // false, commentContent is new text to post on growth.
                if(isDelete){
                    // Only the user's own comments, matched against the saved "dynamic_username",
                    // get the delete menu; a tap on anyone else's comment does nothing.
                    if(comment.getUsername().equals(LoginPrefs.prefs.getString("dynamic_username", ""))) {
                        String[] options = new String[]{"删除","取消"};
                        new AlertDialog.Builder(context).setItems(options, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Index 0 is the delete entry; the cancel entry falls through to
                                // default and the dialog simply closes.
                                switch (which) {
                                    case 0:
                                        deleteComment(growth, comment);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }).create().show();
                    }
                }else {
                    addComment(growth, commentContent);
                }
            }
        });

        adapter.setOnLikeListener(new GrowthMultiAdapter.OnLikeListener() {
            @Override
            public void onLike(final CircleItem growth, boolean isChecked, int position) {
                // isChecked and position are ignored; the server toggles the like and
                // updateLikeState flips the local copy to match.
                toggleLike(growth);
            }
        });

        adapter.setDeleteListener(new GrowthMultiAdapter.DeleteListener() {
            @Override
            public void onDelete(final CircleItem growth, long date, int type) {
                // Position 0 in this array is delete and position 1 is cancel, matching the switch
                // below.
                String[] deleteArray = {getResources().getString(R.string.delete), getResources().getString(R.string.cancel)};

                ActionDialog dialogPlus = ActionDialog.create(context)
                        .setAdapter(new ArrayAdapter<>(context, R.layout.simple_list_item, deleteArray))
                        .setCancelable(true)
                        .setOnItemClickListener(new OnDialogItemClickListener() {

                            @Override
                            public void onItemClick(ActionDialog dialog, Object item, View view, int position) {
                                switch (position) {
                                    case 0:
                                        // The record is removed from the list only after the
                                        // server confirms, inside
                                        // DeleteGrowthTask.handleDeleteResult.
                                        new DeleteGrowthTask(growth).execute();
                                        break;
                                    default:
                                }

                                // The dialog is dismissed whichever option was picked.
                                dialog.dismiss();
                            }
                        })
                        .build();
                dialogPlus.show();
            }
        });


        // 设置view和监听器
        recyclerView.setAdapter(adapter);
        // Sets the colours of the pull-to-refresh spinner; the pull itself calls onRefresh through
        // the listener registered next.
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.setRefreshListener(this);
        scrollListener = new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                Logger.d("请求加载更多");
                recyclerView.showMoreProgress();
                // Type 1 asks for the records after lastItemId and appends them to the list.
                new LoadGrowthTask(1).execute();
            }
        };

        // The listener goes on the inner RecyclerView so handlePageResult can remove it or rearm
        // it on that same view.
        recyclerView.getRecyclerView().addOnScrollListener(scrollListener);

        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.d("点击右上角");
                Intent intent = new Intent(context, TakeChildPhoto.class);
                intent.putExtra("childid", childId);
                intent.putExtra("type", "album");
                intent.putExtra("hasOpen", false);//是否有开放设置
                // No result is handled in this class; the list reloads in onResume when this
                // screen is shown again.
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void onRefresh() {
        // Removes the diskCache entry under the key built from classid, pageSize and childId
        // before reloading. For example, classid 12, pageSize 4 and childId "7" give the key
        // "DYNAMIC" followed by "1247".
        diskCache.remove("DYNAMIC" + LoginPrefs.prefs.getInt("classid", 0) + pageSize + childId);
        loadFirstPage();
    }

    private void loadFirstPage() {
        // Type 2 means refresh: onPostExecute clears growthItems before parsing the new first
        // page.
        new LoadGrowthTask(2).execute();
    }

    /**
     * Runs a page request on a background thread, then merges the result and updates the progress
     * views on the main thread.
     */
    class LoadGrowthTask extends AsyncTask<String, Void, String> {
        private int loadType;//1:加载更多、2:刷新
        boolean isOffline = false;

        public LoadGrowthTask(int type) {
            loadType = type;
        }

        @Override
        protected void onPreExecute() {
            // A network type of 0 is recorded as offline; the request still goes ahead either way.
            if (NetworkUtils.getNetworkType(context) == 0) {
                isOffline = true;
            } else {
                isOffline = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Credentials come from LoginPrefs, with "" and 0 as the defaults when nothing is
            // stored; only load-more sends lastItemId.
            if (loadType == 1) {
                return api.getDynamicListMore(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""),
                        LoginPrefs.prefs.getInt("classid", 0), pageSize, childId, lastItemId);
            } else {
                return api.getDynamicList(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""),
                        LoginPrefs.prefs.getInt("classid", 0), pageSize, childId);
            }
        }

        @Override
        protected void onPostExecute(String result) {
            // Clearing happens on the main thread right before the parse, so the old list stays
            // visible while the refresh request is in flight.
            if (loadType == 2) {
                growthItems.clear();
            }
            parseGrowthList(result);
            // Hides whichever indicator this load type showed: the footer spinner for load-more,
            // or the initial progress view for a refresh.
            if (loadType == 1) {
                recyclerView.hideMoreProgress();
            } else {
                recyclerView.showRecycler();
            }
            // Runs after every load, refreshes included, to decide whether scrolling may request
            // another page.
            handlePageResult(result);
        }
    }

    /**
     * Sends commentDynamic with -1 as the record id, null content and the comment id as a string.
     * On a success reply it removes that comment from the record locally.
     */
    private void deleteComment(final CircleItem circle, final CircleItem.Comment comment) {
        api.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), -1, null, comment.getId() + "", new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getString("status").equals("success")){
                        showToast(json.getString("info"));

                        // The comment is removed by object reference and the count is adjusted to
                        // match. For example, a count of 4 becomes 3 and hasComments stays true,
                        // while a count of 1 becomes 0 and hasComments becomes false.
                        circle.getComment_list().remove(comment);
                        circle.setComment_nums(circle.getComment_nums()-1);
                        if(circle.getComment_nums() == 0){
                            circle.setHasComments(false);
                        }else {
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

    private void addComment(final CircleItem circle, final String commentContent) {
        // Posts commentContent on the record with a null comment id; the local list changes only
        // when the reply status is "success".
        api.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), circle.getId(), commentContent, null, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getString("status").equals("success")) {
                        showToast(json.getString("info"));
                        // The new comment's id comes from "commentid" in the reply, or 0 if that
                        // key is absent.
                        int commentId = json.optInt("commentid");
                        if (circle.isHasComments()) {
                            // The local list grows only while the count is below 3. With a count
                            // of 2 the comment is appended and the count becomes 3; with a count
                            // of 3 only the count rises to 4.
                            if (circle.getComment_nums() < 3) {
                                circle.getComment_list().add(buildComment(commentId));
                                circle.setComment_nums(circle.getComment_nums() + 1);
                            } else {
                                circle.setComment_nums(circle.getComment_nums() + 1);
                            }
                        } else {
                            // For the first comment there may be no list yet, so a new one-element
                            // list is created and the count is set to 1.
                            ArrayList<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
                            commentList.add(buildComment(commentId));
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

            // Builds the local copy from the server id, the typed text and the saved username;
            // commentid is left unset.
            private CircleItem.Comment buildComment(int id) {
                CircleItem.Comment comment = circle.new Comment();
                comment.setId(id);
                comment.setContent(commentContent);
                comment.setUsername(LoginPrefs.prefs.getString("dynamic_username",""));
                return comment;
            }
        });
    }

    /**
     * Sends a like request for the record; on a success reply updateLikeState flips the local like
     * state and the user's entry in the likes list.
     */
    private void toggleLike(final CircleItem circle){
        api.likeDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), circle.getId(), new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {

            }

            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            public void handleResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if(json.getString("status").equals("success")){
                        showToast(json.getString("info"));
                        updateLikeState();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            private void updateLikeState() {
                // Maps 1 to 0 and every other value to 1.
                circle.setIs_likes(circle.getIs_likes()==1?0:1);

                // Without likes the list may be missing, so an empty one is created before the
                // search below.
                if(!circle.isHasLikes()){
                    ArrayList<CircleItem.Like> likeList = new ArrayList<>();
                    circle.setLikes_list(likeList);
                }

                String userName = LoginPrefs.prefs.getString("dynamic_username","");
                String userid = LoginPrefs.prefs.getString("teacherid", "");
                boolean isExist = false;
                // The current user is matched by comparing the teacherid pref with each like's
                // userid as a string; for example, "35" matches userid 35. The loop breaks right
                // after the removal, so iteration does not continue over the changed list.
                for(CircleItem.Like bean : circle.getLikes_list()){
                    if(userid.equals(bean.getUserid()+"")){
                        circle.getLikes_list().remove(bean);
                        if(circle.getLikes_list().size()==0){
                            circle.setHasLikes(false);
                        }else{
                            circle.setHasLikes(true);
                        }
                        isExist = true;
                        break;
                    }
                }
                // If the user had no like, one is added with the saved username and the teacherid
                // parsed as an int.
                if(!isExist){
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
     * Sends the delete request for one record in the background, then removes that record from the
     * list on the main thread.
     */
    class DeleteGrowthTask extends AsyncTask<String, Void, String> {
        private CircleItem growthItem;

        public DeleteGrowthTask(CircleItem growth) {
            growthItem = growth;
        }

        @Override
        protected String doInBackground(String... params) {
            return api.deleteDynamic(LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""), growthItem.getId(), childId);

        }

        @Override
        protected void onPostExecute(String result) {
            handleDeleteResult(result);
        }

        protected void handleDeleteResult(String result) {
            // A null result, such as no reply, leaves the list untouched.
            if (result != null) {
                try {
                    JSONObject json = new JSONObject(result);
                    if (json.getString("status").equals("success")) {
                        showToast(json.getString("info"));
                        // The index is read before the removal so notifyItemRemoved gets the old
                        // position; removing the third item, for example, reports position 2.
                        int pos = growthItems.indexOf(growthItem);
                        growthItems.remove(growthItem);
                        adapter.notifyItemRemoved(pos);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Parses the same reply that parseGrowthList just used and decides from the size of "data"
     * whether paging continues.
     */
    private void handlePageResult(String response){
        try {
            JSONObject json = new JSONObject(response);
            JSONArray jsonArray = json.optJSONArray("data");
            // Fewer than 10 entries, or no "data" array, ends paging: the scroll listener is
            // detached until a full page (a refresh) attaches it again.
            if(jsonArray !=null && jsonArray.length()>=10){
                scrollListener.rearm(recyclerView.getRecyclerView());
            }else {
                Logger.d("没有更多数据了！");
                recyclerView.getRecyclerView().removeOnScrollListener(scrollListener);
            }
            if(jsonArray !=null){
                Logger.d("加载了 : "+jsonArray.length());
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // No reply (a network failure gives an empty one): the next scroll may ask again
            scrollListener.resetLoading();
            showToastById(R.string.network_connection_error);
        }
    }
}
