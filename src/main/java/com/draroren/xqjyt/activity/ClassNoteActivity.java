/*
 * Shows a class's note feed as a paged list with pull-to-refresh, load-more, likes, comments and
 * deletion. onCreate builds the views and the adapter, connects the adapter callbacks to the
 * network helpers, and then creates the API object; onResume starts a full reload each time the
 * screen comes back. LoadNotesTask fetches on a background thread. Back on the UI thread it parses
 * the JSON into growthItems and decides whether load-more stays attached. The like, comment and
 * delete handlers each send a request; on a "success" status they patch the affected item in place
 * and notify the adapter instead of refetching.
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
import com.draroren.xqjyt.entity.CircleItem.Comment;
import com.draroren.xqjyt.entity.CircleItem.Like;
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

public class ClassNoteActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

  /**
   * Deletes one note on a background thread. The note is fixed at construction, so execute needs
   * no parameters.
   */
  class DeleteNoteTask extends AsyncTask {
    private CircleItem growth;

    @Override
    protected Object doInBackground(Object[] params) {
      return requestDelete((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      handleDeleteResult((String) result);
    }


    public DeleteNoteTask(CircleItem growth) {
      this.growth = growth;
    }

    /**
     * Only the note's id identifies it, with null as the fourth argument; the credentials come
     * from the stored teacher login.
     */
    protected String requestDelete(String... params) {
      return dataLoader.deleteDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), growth.getId(),
              (String) null);
    }

    /**
     * Runs on the UI thread. Only a "success" status changes the list; a null reply, an unparsable
     * reply, a missing status key or any other status leaves it as it is.
     */
    protected void handleDeleteResult(String result) {
      if (result != null) {
        try {
          JSONObject json = new JSONObject(result);
          if (json.getString("status").equals("success")) {
            showToast(json.getString("info"));
            // The position is read before the removal because remove shifts the later items, and
            // notifyItemRemoved needs the old index so that only that row is removed.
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

  // loadType 1 loads the next page, 2 reloads the list from the start
  class LoadNotesTask extends AsyncTask {
    boolean isOffline = false;
    private int loadType;

    @Override
    protected Object doInBackground(Object[] params) {
      return fetchPage((String[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
      handleResult((String) result);
    }


    public LoadNotesTask(int type) {
      loadType = type;
    }

    @Override
    protected void onPreExecute() {
      if (NetworkUtils.getNetworkType(context) == 0) {
        isOffline = true;
      } else {
        isOffline = false;
      }
    }

    /**
     * Runs off the UI thread. A next-page request passes lastGrowthId, the id of the last item
     * parsed so far, as its cursor; a reload asks for the list from the start.
     */
    protected String fetchPage(String... params) {
      String response;
      if (loadType == 1) {
        response = dataLoader.getDynamicListMore(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getInt("classid", 0), null, null, lastGrowthId);
      } else {
        isLoading = false;
        response = dataLoader.getDynamicList( LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getInt("classid", 0), null, null);
      }
      return response;
    }

    /**
     * Runs on the UI thread after the fetch. For a reload the old items are cleared only here, so
     * they stay on screen while the request is in flight and are then replaced; a next page is
     * appended. The parse must come before handlePagination so that lastGrowthId already points at
     * the new last item when load-more is re-armed.
     */
    protected void handleResult(String result) {
      if (loadType == 2) {
        growthItems.clear();
      }
      parseGrowthList(result);
      if (loadType == 1) {
        recyclerView.hideMoreProgress();
      } else {
        recyclerView.showRecycler();
      }
      handlePagination(result);
    }
  }

  /**
   * These are static, so they hold the activity and upload-progress views of the most recently
   * created instance; each onCreate overwrites them.
   */
  public static ClassNoteActivity instance;
  public static FrameLayout uploadProgressLayout;
  public static ImageView progressImage;
  public static TextView uploadNumView;
  private SuperRecyclerView recyclerView;
  private TextView titleView;
  private String title;
  private ImageView addButton;
  /**
   * Handed to GrowthMultiAdapter at construction. Every change to it in this class is followed by
   * an adapter notify call so the rows match.
   */
  private ArrayList<CircleItem> growthItems;

  private Context context;

  /**
   * The id of the last item in growthItems after each parse. It is 0 until the first non-empty
   * page and serves as the next-page cursor.
   */
  private int lastGrowthId;
  private String language;
  private GrowthMultiAdapter adapter;
  private boolean isLoading = false;
  private int pageSize = 4;
  private DynamicApi dataLoader;
  private LinearLayoutManager layoutManager;

  private OnLoadMoreListener loadMoreListener;

  private CacheDao cacheDao;

  /**
   * The order matters: initViews creates the adapter that setupListeners wires up, and dataLoader
   * is assigned here before onResume starts the first load, which uses it on a background thread.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.growth_note_history);
    title = getIntent().getStringExtra("title");

    context = this;
    instance = this;
    cacheDao = CacheDaoHolder.getInstance(context);
    initViews();
    setupListeners();
    language = getLocaleLanguage();
    dataLoader = new DynamicApi(language);
  }

  /**
   * Fetches the first page again on every return to the foreground, including the first start and
   * any return from a screen this one opens.
   */
  @Override
  protected void onResume() {
    super.onResume();
    reloadList();
  }

  private void initViews() {
    uploadProgressLayout =findViewById(R.id.fl_upload_progress);
    progressImage = findViewById(R.id.customProgressBar);
    // The view's background must be an AnimationDrawable, or this cast fails.
    AnimationDrawable animationDrawable = (AnimationDrawable)progressImage. getBackground();
    animationDrawable.start();
    uploadNumView =findViewById(R.id.tv_upload_num);
    setBackButton("");
    recyclerView = findViewById(R.id.xlv_growth_note);
    layoutManager= new LinearLayoutManager(context);
    recyclerView.setLayoutManager(layoutManager);
    titleView = findViewById(R.id.tv_title);
    titleView.setText(title);
    addButton = findViewById(R.id.tv_right2);
    addButton.setBackgroundResource(R.drawable.btn_header_add);
    recyclerView.setVerticalScrollBarEnabled(true);
    // The adapter starts with an empty list; rows appear after the first LoadNotesTask finishes.
    growthItems = new ArrayList();
    adapter = new GrowthMultiAdapter(context, growthItems);
    // The progress view stays until handleResult calls showRecycler after a reload.
    recyclerView.showProgress();
  }

  private void setupListeners() {
    adapter.setOnCommentActionListener(new GrowthMultiAdapter.OnCommentActionListener() {

      @Override
      public void onCommentAction(final CircleItem growth, int position, String commentContent, boolean isDelete, final Comment comment) {
        if (isDelete) {
          if (comment.getUsername().equals(LoginPrefs.prefs.getString("dynamic_username", ""))) {
            String[] options = {"删除", "取消"};
            new AlertDialog.Builder(context).setItems(options, new DialogInterface.OnClickListener() {

              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Index 0 is the first option and deletes the comment; the second option only
                // closes the dialog.
                switch (which) {
                  case 0:
                    deleteComment(growth, comment);
                    break;
                }
              }
            }).create().show();
          }
        } else {
          addComment(growth, commentContent);
        }
      }
    });
    adapter.setOnLikeListener(new GrowthMultiAdapter.OnLikeListener() {

      @Override
      public void onLike(CircleItem growth, boolean isChecked, int position) {
        // isChecked and position are ignored. The new state is worked out from the item itself
        // after the server replies.
        toggleLike(growth);
      }
    });
    adapter.setOnItemClickListener(new GrowthMultiAdapter.OnItemClickListener() {

      @Override
      public void onItemClick(int position,CircleItem growth) {
         // Opens the detail screen with the whole item, this screen's title and a flag marking it
         // as class content.
         Intent intent = new Intent(context,GrowthPicDetailActivity.class);
        intent.putExtra("growth",growth);
        intent.putExtra("title",title);
        intent.putExtra("isClass", true);
        startActivity(intent);
      }
    });
    adapter.setDeleteListener(new GrowthMultiAdapter.DeleteListener() {

      @Override
      public void onDelete(final CircleItem growth, long date,int test) {
        String[] deleteArray = {getResources().getString(R.string.delete), getResources().getString(R.string.cancel)};
        ActionDialog dialogPlus = ActionDialog.create(context)
                .setAdapter(new ArrayAdapter(context, R.layout.simple_list_item, deleteArray)).setCancelable(true)
                .setOnItemClickListener(new OnDialogItemClickListener() {

                  @Override
                  public void onItemClick(ActionDialog dialog, Object item, View view, int which) {
                    // Index 0 is the delete entry. Any choice, including cancel, dismisses the
                    // dialog.
                    switch (which) {
                      case 0:
                        new DeleteNoteTask(growth).execute(new String[0]);
                        break;
                    }
                    dialog.dismiss();
                  }
                }).build();
        dialogPlus.show();
      }
    });
    recyclerView.setAdapter(adapter);
    recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light,
            android.R.color.holo_red_light);
    // Pull-to-refresh calls onRefresh in this class.
    recyclerView.setRefreshListener(this);
    // This listener is removed in handlePagination once a short page arrives, which stops further
    // load-more requests until a full page (a refresh) attaches it again.
    loadMoreListener = new OnLoadMoreListener() {
      @Override
      public void onLoadMore() {
        Logger.d((Object) "请求加载更多");
        recyclerView.showMoreProgress();
        new LoadNotesTask(1).execute(new String[0]);
      }
    };

    recyclerView.getRecyclerView().addOnScrollListener(loadMoreListener);
    addButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        // Opens TakeClassPhoto in album mode with request code 0. When this screen returns,
        // onResume reloads the list.
        Intent intent = new Intent(context, TakeClassPhoto.class);
        intent.putExtra("type","album");
        startActivityForResult(intent, 0);
      }
    });
  }

  @Override
  public void onRefresh() {
    // The key joins the class id with two nulls, which Java renders as text: for class id 5 the
    // key is "DYNAMIC5nullnull". That entry is dropped before the reload.
    diskCache.remove("DYNAMIC" + LoginPrefs.prefs.getInt("classid", 0) + null + null);
    reloadList();

  }


  /**
   * Type 2 means a reload: the list is cleared and refilled once the reply arrives.
   */
  private void reloadList() {
    new LoadNotesTask(2).execute(new String[0]);
  }

  /**
   * Appends one CircleItem per entry in the reply's "data" array, so a caller that wants a
   * replacement must clear growthItems first. A missing key falls back to the opt default (0, 0L
   * or an empty string) instead of failing. An entry that is not an object throws JSONException,
   * which stops the parse and keeps the items added before it.
   */
  private void parseGrowthList(String result) {
    try {
      JSONObject json = new JSONObject(result);
      JSONArray jsonBlogs = json.optJSONArray("data");
      if (null != jsonBlogs) {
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
          // Avatar and picture paths are prefixed with a fixed host string to build full URLs.
          growth.setAvatar("http://app.example" + jsonBlogs.getJSONObject(i).optString("avatar"));
          growth.setUserName(jsonBlogs.getJSONObject(i).optString("username"));
          growth.setIs_likes(jsonBlogs.getJSONObject(i).optInt("is_likes"));
          JSONArray jsonchildpic = jsonBlogs.getJSONObject(i).optJSONArray("pic_list");
          if (null != jsonchildpic) {
            ArrayList<PictureBean> picList = new ArrayList();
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
          // hasLikes and hasComments are set inside the loops, so they become true only when the
          // array has at least one entry. An empty array still installs an empty list but leaves
          // the flag unset.
          JSONArray jsonLikesList = jsonBlogs.getJSONObject(i).optJSONArray("likes_list");
          if (null != jsonLikesList) {
            ArrayList<CircleItem.Like> likeList = new ArrayList();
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
          JSONArray jsonCommentList = jsonBlogs.getJSONObject(i).optJSONArray("comment_list");
          if (null != jsonCommentList) {
            ArrayList<Comment> commentList = new ArrayList();
            for (int j = 0; j < jsonCommentList.length(); j++) {
              growth.setHasComments(true);
              Comment comment = growth.new Comment();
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
      if (growthItems.size() != 0) {
        // Example: if the list ends with items whose ids are 42 and 37, lastGrowthId becomes 37
        // and the next load-more passes 37.
        lastGrowthId = growthItems.get(growthItems.size() - 1).getId();
      }
      adapter.notifyDataSetChanged();
    } catch (JSONException e) {
      e.printStackTrace();
      // No reply or an unparsable one: the list may have been cleared for a refresh
      adapter.notifyDataSetChanged();
    } finally {

    }
  }

  /**
   * Deletes a comment through the same commentDynamic call that adds one, passing -1 in place of
   * the note id, no content, and the comment id as text. On a "success" reply the comment is
   * removed locally and the count drops by one. hasComments then follows the count, so a count
   * going from 1 to 0 sets it false. An error reply changes nothing.
   */
  private void deleteComment(final CircleItem circle, final Comment comment) {
    dataLoader.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), -1, null, comment.getId() + "",
        new StringCallback() {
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
                circle.getComment_list().remove(comment);
                circle.setComment_nums(circle.getComment_nums() - 1);
                if (circle.getComment_nums() == 0) {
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

  /**
   * Posts commentContent on the note, with null for the comment id. On success the local copy is
   * patched without a refetch, and the new comment takes its id from "commentid" in the reply.
   */
  private void addComment(final CircleItem circle, final String commentContent) {
    dataLoader.commentDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), circle.getId(), commentContent, null,
        new StringCallback() {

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
                int commentId = json.optInt("commentid");
                if (circle.isHasComments()) {
                  // The local list receives new comments only while the count is below three;
                  // after that only the count grows. Example: a count of 2 adds the comment and
                  // becomes 3, while a count of 3 leaves the list alone and becomes 4.
                  if (circle.getComment_nums() < 3) {
                    circle.getComment_list().add(buildComment(commentId));
                    circle.setComment_nums(circle.getComment_nums() + 1);
                  }else {
                    circle.setComment_nums(circle.getComment_nums() + 1);
                  }

                } else {
                  // With no comments yet, a fresh list replaces whatever was there and the count
                  // is set to exactly 1.
                  ArrayList<Comment> commentList = new ArrayList();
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

          // Uses the stored dynamic_username, the same value onCommentAction compares against, so
          // the user can later delete this new comment from the list.
          private Comment buildComment(int id) {
            Comment comment = circle.new Comment();
            comment.setId(id);
            comment.setContent(commentContent);
            comment.setUsername(LoginPrefs.prefs.getString("dynamic_username", ""));
            return comment;
          }
        });
  }

  /**
   * The same likeDynamic call is sent whether or not the item is liked. On a "success" reply
   * updateLikeState flips the local state; an error reply leaves the item unchanged.
   */
  private void toggleLike(final CircleItem circle) {
    dataLoader.likeDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), circle.getId(), new StringCallback() {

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
            updateLikeState();
          }
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      // is_likes toggles from 1 to 0, and any other value becomes 1. The current user's entry is
      // then removed from likes_list if it is there, or appended if it is not. When hasLikes is
      // false, a new empty list first replaces likes_list, so the search starts from nothing.
      private void updateLikeState() {
        circle.setIs_likes(circle.getIs_likes() == 1 ? 0 : 1);
        if (!circle.isHasLikes()) {
          ArrayList<Like> likeList = new ArrayList();
          circle.setLikes_list(likeList);
        }
        String userName = LoginPrefs.prefs.getString("dynamic_username", "");
        String userid = LoginPrefs.prefs.getString("teacherid", "");
        boolean isExist = false;
        for (Like bean : circle.getLikes_list()) {
          // Compares the stored teacherid with each like's numeric userid as text: teacherid "12"
          // matches userid 12.
          if (userid .equals(bean.getUserid()+"")) {
            circle.getLikes_list().remove(bean);
            if (circle.getLikes_list().size() == 0) {
              circle.setHasLikes(false);
            }else {
              circle.setHasLikes(true);
            }
            isExist = true;
            // The loop must stop right after the removal, because advancing a for-each iterator
            // over an ArrayList that was just modified throws ConcurrentModificationException.
            break;
          }
        }
        if (!isExist) {
          Like like = circle.new Like();
          like.setUsername(userName);
          // Integer.valueOf parses the teacherid text, so the new like carries the same id the
          // search above compares against.
          like.setUserid(Integer.valueOf(userid));
          circle.getLikes_list().add(like);
          circle.setHasLikes(true);
        }
        adapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Runs after each load. A page with 10 or more entries counts as full, so rearm is called with
   * the inner RecyclerView; a shorter page, or a reply without "data", detaches the listener.
   * Example: a page of 10 keeps load-more, while a page of 9 ends it until the next reload.
   */
  private void handlePagination(String response) {
    try {
      JSONArray array = new JSONObject(response).optJSONArray("data");
      if (array != null && array.length() >= 10) {
        loadMoreListener.rearm(recyclerView.getRecyclerView());
      } else {
        Logger.d((Object) "没有更多数据了！");
        recyclerView.getRecyclerView().removeOnScrollListener(loadMoreListener);
      }
      if (array != null) {
        Logger.d((Object) ("加载了 : " + array.length()));
      }
    } catch (JSONException e) {
      e.printStackTrace();
      // No reply (a network failure gives an empty one): the next scroll may ask again
      loadMoreListener.resetLoading();
      showToastById(R.string.network_connection_error);
    }
  }

  /**
   * Created with the activity on the main thread, so messages are handled there. Any message
   * triggers the same refresh as pull-to-refresh, but only once onCreate has built the list and
   * the adapter.
   */
  public Handler refreshHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      if (growthItems != null && adapter != null) {
        onRefresh();
      }
    }
  };
}
