/*
 * Shows one category's website entries in a SuperRecyclerView, with refresh and load-more.
 * onCreateView binds the views, then reads categoryId from the arguments, builds the adapter and
 * starts the first load. onDestroyView unbinds them, which is why each reply checks mRvWebsite for
 * null. loadWebsites replaces the list with the reply. loadMoreWebsites asks for entries after the
 * last one held and appends them. Both keep websites as the source list and copy it into items
 * before handing that to the adapter.
 */
package com.draroren.xqjyt.func.home.website;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.Website;
import com.draroren.xqjyt.entity.WebsiteBean;
import com.draroren.xqjyt.fragment.BaseFragment;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

/**
 * A non-default constructor needs this lint suppression. When the system recreates the fragment,
 * it calls the no-arg constructor, and categoryId comes back from the arguments.
 */
@SuppressLint("ValidFragment")
public class WebsiteFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, OnMoreListener {

    @BindView(R.id.rv_website)
    SuperRecyclerView mRvWebsite;
    /**
     * Holds the binding made in onCreateView; onDestroyView calls unbind on it, so it must be set
     * before the view is destroyed.
     */
    Unbinder unbinder;
    private Context mContext;
    TeacherApi3 api;
    private Items items;
    private MultiTypeAdapter adapter;
    private Gson gson;
    /**
     * Id of the last entry held, sent with each load-more request as the paging cursor and updated
     * just before every such request.
     */
    private String lastId;
    /**
     * Every entry loaded so far: refresh clears it, load-more appends to it, and its last element
     * sets lastId.
     */
    private List<Website> websites = new ArrayList<>();
    private String categoryId;

    public WebsiteFragment(){

    }

    /**
     * The field is set here, but initView reads it back from the arguments, so the argument is the
     * value that counts.
     */
    public WebsiteFragment(String id) {
        this.categoryId = id;
        Bundle args = new Bundle();
        args.putString("categoryId", id);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_website_list, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView();

        return view;
    }

    private void initView() {
        // The arguments win over the field. With no arguments, categoryId keeps what the
        // constructor set, which is null for the no-arg constructor.
        if (getArguments() != null) {
            categoryId = getArguments().getString("categoryId");
        }
        api = new TeacherApi3();
        mContext = getActivity();
        items = new Items();
        gson = new Gson();
        adapter = new MultiTypeAdapter();
        adapter.register(Website.class, new WebsiteViewProvider(getActivity()));

        setupRecyclerView(mRvWebsite, this, adapter, null, null);
        //触发一下
        mRvWebsite.showProgress();
        // Registered before the first load, so reaching the end of the list can call onMoreAsked.
        mRvWebsite.setOnMoreListener(this);
        loadWebsites();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls mRvWebsite through the binding, so callbacks that arrive later see null and skip
        // their view calls.
        unbinder.unbind();
    }

    public void loadWebsites() {
        // The first-page request sends only the category id, with no cursor.
        api.loadWebsiteList(categoryId,
                                              new StringCallback() {
                                                  @Override
                                                  public void onError(Call call, Exception e, int i) {
                                                      // The view is null once onDestroyView has unbound
                                                      // it before the reply came.
                                                      if (mRvWebsite != null) {
                                                          mRvWebsite.showRecycler();
                                                      }
                                                  }

                                                  @Override
                                                  public void onResponse(String response, int i) {
                                                      Logger.d(response);
                                                      // Parsing and list updates are wrapped, so a
                                                      // malformed reply is logged instead of crashing, and
                                                      // the recycler is shown again either way below.
                                                      try {
                                                          WebsiteBean bean = gson.fromJson(response, WebsiteBean.class);
                                                          if(bean.getStatus().equals("1")){
                                                              // Clearing and then adding replaces the whole list,
                                                              // so a refresh never duplicates entries: 10 held
                                                              // plus a 10-entry reply leaves 10.
                                                              websites.clear();
                                                              websites.addAll(bean.getData());
                                                              Logger.d(websites);
                                                              // items is rebuilt from websites each time, so the
                                                              // adapter's list always matches the source list.
                                                              items.clear();
                                                              items.addAll(websites);
                                                              adapter.setItems(items);
                                                              adapter.notifyDataSetChanged();
                                                          } else {
                                                              Logger.d("没有数据");
                                                          }
                                                      } catch (Exception e) {
                                                          Logger.e(e,"出错了");

                                                      }

                                                      if (mRvWebsite != null) {
                                                          mRvWebsite.showRecycler();
                                                      }
                                                  }
                                              });

    }

    @Override
    public void onRefresh() {
        loadWebsites();
    }

    @Override
    public void onMoreAsked(int overallItemsCount, int itemsBeforeMore, int maxLastVisiblePosition) {
        // Called before loading. Every path in loadMoreWebsites ends with mRvWebsite.hideMoreProgress(),
        // including the empty-list case, unless the view is gone by the time the reply comes.
        mRvWebsite.showMoreProgress();
        loadMoreWebsites();
    }

    private void loadMoreWebsites() {
        // With no entries there is no last id to page from, so no request is sent and the
        // load-more spinner is hidden at once.
        if(websites.size() != 0) {
            // With 20 entries held, lastId becomes the id of the entry at index 19.
            lastId = websites.get(websites.size() - 1).getId();


            api.loadWebsiteList(categoryId,
                    new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int i) {
                            if (mRvWebsite != null) {
                                mRvWebsite.hideMoreProgress();
                            }
                            Logger.e(e, "请求更多数据出错");
                        }

                        @Override
                        public void onResponse(String response, int i) {
                            Logger.d(response);
                            try {
                                WebsiteBean bean = gson.fromJson(response, WebsiteBean.class);
                                if(bean.getStatus().equals("1")){
                                    // Appends without clearing: 20 held plus a 10-entry page gives
                                    // 30, and all 30 are copied into items.
                                    websites.addAll(bean.getData());
                                    Logger.d(websites);
                                    items.clear();
                                    items.addAll(websites);
                                    adapter.setItems(items);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    Logger.d("没有更多数据");
                                }
                            } catch (Exception e) {
                                    Logger.e(e,"更多数据,Gson解析出错?");
                            }

                            if (mRvWebsite != null) {
                                mRvWebsite.hideMoreProgress();
                            }
                        }
                    },
                    lastId);
        }else {
            mRvWebsite.hideMoreProgress();
        }
    }
}
