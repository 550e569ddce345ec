/*
 * Shows one post, the CircleItem passed in the intent under "growth", with its comments and likes
 * in a pull-to-refresh list, and lets the user add comments, delete their own and toggle a like.
 * onCreate builds the list and listeners, creates DynamicApi with the locale language, then calls
 * onRefresh to load the first page of comments; later pages are fetched by onMoreAsked using
 * lastCommentId as the cursor and hasMore as the stop flag. Every request sends the teacher id and
 * password from LoginPrefs. Each success handler edits circle in place and calls
 * notifyDataSetChanged, and comment or like changes also post message 0 to the BabyNoteActivity
 * and ClassNoteActivity refresh handlers when those instances exist.
 */
package com.draroren.xqjyt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.DynamicMultiAdapter;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.entity.CircleItem;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DynamicDetailActivity extends BaseFragmentActivity implements SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = DynamicDetailActivity.class.getSimpleName();

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private DynamicMultiAdapter adapter;
    /**
     * Holds only the circle from the intent, so the adapter renders that single post together with
     * its comment and like lists.
     */
    private ArrayList<CircleItem> circleList;
    private Context context;
    private String language;

    /**
     * While true, onMoreAsked fetches another page of comments. A page that comes back empty sets
     * it false; a refresh sets it true again.
     */
    private boolean hasMore = true;
    /**
     * Id of the last comment in circle's list, sent as the cursor for the next page. It stays 0
     * until a loaded list is non-empty, and no further page is asked for before that.
     */
    private int lastCommentId;
    /**
     * The same object that sits in circleList, which is why changing its lists and counts shows up
     * after notifyDataSetChanged without rebuilding circleList.
     */
    private CircleItem circle;
    private DynamicApi apiClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.growth_note_history);

        // Must be set before initRecycler, which builds the layout manager and the adapter with
        // it.
        context = this;
        initRecycler();
        setupListeners();

        // apiClient must exist before onRefresh, which makes the first request. It is built from
        // the language.
        language = getLocaleLanguage();
        apiClient = new DynamicApi(language);
        onRefresh();
    }

    private void initRecycler() {
        setHeaderTitle(R.string.detail);
        recyclerView = findViewById(R.id.xlv_growth_note);

        circleList = new ArrayList<CircleItem>();
        // The caller must put a CircleItem under "growth": onRefresh reads circle.getId() as soon
        // as onCreate runs.
        circle = (CircleItem) getIntent().getSerializableExtra("growth");
        circleList.add(circle);
        layoutManager = new LinearLayoutManager(context);
        // Pull-to-refresh calls this activity's onRefresh, which reloads the first page of
        // comments.
        recyclerView.setRefreshListener(this);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new DynamicMultiAdapter(context, circleList);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        setBackButton("");
        // 刷新
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);

        // 加载更多
        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // lastCommentId 0 means no comment has been loaded yet, so the progress indicator
                // is hidden instead of sending a request. Example: once the shown comments end
                // with id 57, the next request sends "57".
                if (hasMore && lastCommentId != 0) {
                    loadMoreComments();
                }
                else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 2);

        // Tapping the post opens GrowthPicDetailActivity with the same item and the type "baby".
        adapter.setEnterListener(new DynamicMultiAdapter.EnterListener() {
            @Override
            public void onEnter(int position, CircleItem growth) {
                Intent intent = new Intent(context, GrowthPicDetailActivity.class);
                intent.putExtra("growth", growth);
                intent.putExtra("type", "baby");
                startActivity(intent);
            }
        });
        
        // comments listener
        adapter.setCommentListener(new DynamicMultiAdapter.CommentListener() {
               @Override
               public void onComment(final CircleItem growth, int position, String commentContent, boolean isDelete, final CircleItem.Comment comment) {
                   // A delete request only opens the menu when the comment's username equals the
                   // stored dynamic_username; for anyone else's comment nothing happens.
                   if (isDelete) {
                       // delete myself comment
                       if (comment.getUsername().equals(LoginPrefs.prefs.getString("dynamic_username", ""))) {
                           String[] options = {"\u5220\u9664", "\u53d6\u6d88"};

                           new AlertDialog.Builder(context).setItems(options,
                                   new DialogInterface.OnClickListener() {
                                       @Override
                                       public void onClick(DialogInterface dialog, int which) {
                                           // Only the first option, index 0, sends the delete; any
                                           // other choice just closes the dialog.
                                           switch (which) {
                                               case 0:
                                                   // delete comment
                                                   deleteComment(growth, comment);
                                                   break;
                                               default:
                                                   break;
                                           }
                                       }
                                   }).create().show();
                       }
                   } else {
                       // 发表评论
                       addComment(growth, commentContent);
                   }
               }
           });

        // favourite listeners
        adapter.setFavouriteListener(new DynamicMultiAdapter.FavouriteListener() {
            @Override
            public void onFavourite(final CircleItem growth, boolean isChecked, int position) {
                // isChecked and position are not used; the like state is flipped by toggleLike
                // only after the server reports success.
                toggleLike(growth);
            }
        });
    }

    /**
     * Sends null as the last comment id, which asks for the first page; this is the request made
     * on start and on every pull-to-refresh.
     */
    private void loadComments() {
        apiClient.getDynamicComments(
                LoginPrefs.prefs.getString("teacherid", ""),
                LoginPrefs.prefs.getString("teacherpwd", ""),
                // 动态ID
                circle.getId(),
                // 最后的评论ID（默认null，不需要获取更多评论）
                null,
                new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {
                        handleResponse(response, i);
                    }

                    public void handleResponse(String response, int id) {
                        // The first page again: later pages can be asked for once more.
                        hasMore = true;
                        List<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // optJSONArray returns null when the key is missing, and commentList
                            // then stays empty.
                            JSONArray jsonArray = jsonObject.optJSONArray("comment_list");
                            if (jsonArray != null) {
                                circle.getComment_list().clear();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Comment is an inner class of CircleItem, so each comment is
                                    // created through this circle.
                                    CircleItem.Comment comment = circle.new Comment();
                                    comment.setId(jsonArray.getJSONObject(i).optInt("id"));
                                    comment.setCommentid(jsonArray.getJSONObject(i).optInt("commentid"));
                                    comment.setContent(jsonArray.getJSONObject(i).optString("content"));
                                    comment.setUsername(jsonArray.getJSONObject(i).optString("username"));
                                    commentList.add(comment);
                                }
                            }
                        } catch (JSONException e) {
                            // On a parse error the comments read before the failure are still kept
                            // below.
                            e.printStackTrace();
                        }
                        // The list is replaced on every response, so a response without comments
                        // leaves the post showing none.
                        circle.setComment_list(commentList);
                        adapter.notifyDataSetChanged();
                        
                        // An empty list keeps the previous lastCommentId.
                        if (circle.getComment_list().size() != 0) {
                            lastCommentId = circle.getComment_list().get(circle.getComment_list().size() - 1).getId();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                }
        );
    }

    private void loadMoreComments() {
        // The cursor is lastCommentId as text, for example 57 becomes "57".
        apiClient.getDynamicComments(
                LoginPrefs.prefs.getString("teacherid", ""),
                LoginPrefs.prefs.getString("teacherpwd", ""),
                // 动态ID
                circle.getId(),
                // 最后的评论ID
                "" + lastCommentId,
                new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {
                        handleResponse(response, i);
                    }

                    public void handleResponse(String response, int id) {
                        List<CircleItem.Comment> commentList = new ArrayList<CircleItem.Comment>();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.optJSONArray("comment_list");
                            if (jsonArray != null) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    CircleItem.Comment comment = circle.new Comment();
                                    comment.setId(jsonArray.getJSONObject(i).optInt("id"));
                                    comment.setCommentid(jsonArray.getJSONObject(i).optInt("commentid"));
                                    comment.setContent(jsonArray.getJSONObject(i).optString("content"));
                                    comment.setUsername(jsonArray.getJSONObject(i).optString("username"));
                                    commentList.add(comment);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        
                        // An empty page, whether from no data or a parse failure, appends nothing
                        // and calls hideMoreProgress(). A non-empty page is appended after the comments already
                        // shown.
                        if (commentList.size() == 0) {
                            // Stops further requests until the next refresh; hideMoreProgress ends
                            // the loading indicator because no rows are added.
                            hasMore = false;
                            recyclerView.hideMoreProgress();
                        } else {
                            // Appended after the comments already shown, so the list keeps page
                            // order and its last entry is the newest cursor.
                            circle.getComment_list().addAll(commentList);
                            adapter.notifyDataSetChanged();
                        }
                        
                        // Example: after appending ids 56 and 55, lastCommentId becomes 55; after
                        // an empty page it keeps its old value.
                        if (circle.getComment_list().size() != 0) {
                            lastCommentId = circle.getComment_list().get(circle.getComment_list().size() - 1).getId();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                }
        );
    }

    @Override
    public void onRefresh() {
        // Only the comments are reloaded here; the post itself stays as it came in the intent.
        loadComments();
    }

    private void deleteComment(final CircleItem circle, final CircleItem.Comment comment) {
        // A delete is a commentDynamic call with post id -1, no content and the comment id as
        // text.
        apiClient.commentDynamic(
                LoginPrefs.prefs.getString("teacherid", ""),
                LoginPrefs.prefs.getString("teacherpwd", ""),
                // 动态ID
                -1,
                // 评论内容
                null,
                // 评论ID
                "" + comment.getId(),
                new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {
                        handleResponse(response, i);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            // getString throws JSONException when "status" or "info" is missing;
                            // that is caught below and the list is left as it was.
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                // 删除指定的评论
                                circle.getComment_list().remove(comment);
                                // 即删除该动态的评论数减少
                                circle.setComment_nums(circle.getComment_nums() - 1);
                                // 删除即刷新列表
                                adapter.notifyDataSetChanged();
                                // 刷新成长笔记页更新所有数据
                                if (BabyNoteActivity.instance != null) {
                                    BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                                }
                                if (ClassNoteActivity.instance != null) {
                                    ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                }
        );
    }

    /**
     * On success the new comment is built locally from the returned commentid instead of reloading
     * the list, and the comment count goes up by one.
     */
    private void addComment(final CircleItem circle, final String commentContent) {
        apiClient.commentDynamic(
                LoginPrefs.prefs.getString("teacherid", ""),
                LoginPrefs.prefs.getString("teacherpwd", ""),
                // 动态ID
                circle.getId(),
                // 评论的内容
                commentContent,
                // 评论ID（默认为 null）
                null,
                new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {
                        handleResponse(response, i);
                    }

                    public void handleResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getString("status").equals("success")) {
                                showToast(json.getString("info"));
                                // optInt yields 0 if the response carries no commentid.
                                int commentId = json.optInt("commentid");
                                // 添加新的评论
                                circle.getComment_list().add(buildComment(commentId));
                                // 即添加该动态的评论数增加
                                circle.setComment_nums(circle.getComment_nums() + 1);
                                // 添加即刷新列表
                                adapter.notifyDataSetChanged();
                                // 刷新成长笔记页更新所有数据
                                if (BabyNoteActivity.instance != null) {
                                    BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                                }
                                if (ClassNoteActivity.instance != null) {
                                    ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Fills id, content and the stored dynamic_username; the commentid field is
                    // left unset.
                    private CircleItem.Comment buildComment(int id) {
                        CircleItem.Comment comment = circle.new Comment();
                        comment.setId(id);
                        comment.setContent(commentContent);
                        comment.setUsername(LoginPrefs.prefs.getString("dynamic_username", ""));
                        return comment;
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                }
        );
    }

    /**
     * The server call comes first; the local like state changes only after a "success" status.
     */
    private void toggleLike(final CircleItem circle) {
        apiClient.likeDynamic(
                LoginPrefs.prefs.getString("teacherid", ""),
                LoginPrefs.prefs.getString("teacherpwd", ""),
                // 动态ID
                circle.getId(),
                new StringCallback() {
                    @Override
                    public void onResponse(String response, int i) {
                        handleResponse(response, i);
                    }

                    public void handleResponse(String response, int id) {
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

                    // Flips is_likes between 1 and 0, with any value other than 1 becoming 1, then
                    // removes the user's like from likes_list if present or adds one if not.
                    private void updateLikeState() {
                        // like or dislike 动态即改变状态
                        circle.setIs_likes(circle.getIs_likes() == 1 ? 0 : 1);

                        // 没有赞时先建立空列表
                        if (!circle.isHasLikes()) {
                            // An empty list is created when there are no likes, so the loop and
                            // add below always have a list to work on.
                            ArrayList<CircleItem.Like> likeList = new ArrayList<CircleItem.Like>();
                            circle.setLikes_list(likeList);
                        }

                        // 已点过赞则删除自己的赞
                        String userName = LoginPrefs.prefs.getString("dynamic_username", "");
                        // The loop stops right after remove; continuing the for-each over a list
                        // it has just changed would let the iterator throw
                        // ConcurrentModificationException.
                        boolean isExist = false;
                        for (CircleItem.Like bean : circle.getLikes_list()) {
                            if (bean.getUsername().equals(userName)) {
                                circle.getLikes_list().remove(bean);
                                // hasLikes is cleared once the last like is gone.
                                if (circle.getLikes_list().size() == 0) {
                                    circle.setHasLikes(false);
                                }
                                isExist = true;
                                break;
                            }
                        }

                        // 假如本身没点过赞，就增加自身名字到赞中
                        if (!isExist) {
                            // Example: likes [A] becomes [A, me] with hasLikes true; toggling
                            // again removes me and leaves [A].
                            CircleItem.Like like = circle.new Like();
                            like.setUsername(userName);
                            circle.getLikes_list().add(like);
                            circle.setHasLikes(true);
                        }

                        // 即刷列表
                        adapter.notifyDataSetChanged();
                        // 刷新成长笔记页
                        if (BabyNoteActivity.instance != null) {
                            // Message 0 asks the growth note screen to reload its data.
                            BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                        }
                        if (ClassNoteActivity.instance != null) {
                            ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
                        }
                    }
                    @Override
                    public void onError(Call call, Exception e, int id) {
                    }
                }
        );
    }
}
