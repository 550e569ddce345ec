/*
 * Lists activities with pull-to-refresh and load-more paging, and opens ActionDetailActivity for a
 * tapped row. Each load runs a LoadTask: type 0 fetches the first page and replaces the rows,
 * while type 1 fetches the page after lastId and appends to them. First-page responses are cached
 * under the key pageSize and read back when there is no network. When the detail screen returns,
 * the tapped row's cnt is updated from the result, so its sign-up state shows without a reload.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.ActionAdapter;
import com.draroren.xqjyt.api.ActivityApi;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.ActionShareBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.malinskiy.superrecyclerview.OnMoreListener;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionShareActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener  {
    private SuperRecyclerView recyclerView;
    private ActionAdapter adapter;
    private TextView rightView;
    private TextView titleView;
    private String title;

    private CacheDao cacheStore;
    private ActivityApi actionService;
    /**
     * Set when a load returns no rows or runs offline. While it is true, load-more requests only
     * hide the progress footer, and an online type 0 load clears it again.
     */
    private boolean reachedEnd = false;
    /**
     * Index of the last tapped row, read in onActivityResult; it stays -1 until a row is tapped.
     */
    private int selectedPosition=-1;
    /**
     * Id of the last item in actions, sent as the paging cursor for type 1 loads.
     */
    private int lastId;
    private List<ActionShareBean> actions = new ArrayList<ActionShareBean>();
    private LinearLayoutManager layoutManager;

    /**
     * Used only as the key of the cached first page, never as a request parameter.
     */
    private int pageSize = 6;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_share);
        title =getIntent().getStringExtra("title");
        cacheStore = CacheDaoHolder.getInstance(context);
        actionService= new ActivityApi(getLocaleLanguage());
        initViews();
        bindListeners();
    }

    private void initViews() {
        setBackButton("");
        recyclerView=findViewById(R.id.lv_action_share);
        layoutManager=new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        rightView=findViewById(R.id.tv_right);
        rightView.setVisibility(View.INVISIBLE);
        titleView=findViewById(R.id.tv_title);
        titleView.setText(title);
        adapter=new ActionAdapter(context,actions);
        // The first load starts before the adapter is attached. handleResult attaches it once a
        // result, an empty page or a null comes back, and its null checks keep it from being set
        // twice.
        new LoadTask(0).execute();
    }


    private void bindListeners() {
        adapter.setOnItemClickListener(new ActionAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent(context,ActionDetailActivity.class);
                // Every extra comes from the tapped row, and cnt carries the row's current sign-up
                // state so the detail screen can show, lock or hide its button.
                intent.putExtra("url",actions.get(position).getUrl());
                intent.putExtra("isEnroll",actions.get(position).getIs_baoming());
                intent.putExtra("pid",actions.get(position).getId());
                intent.putExtra("title",actions.get(position).getTitle());
                intent.putExtra("cnt",actions.get(position).getCnt());
                intent.putExtra("backTitle",title);
                startActivityForResult(intent, 0);
                selectedPosition=position;

            }
        });
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);

        recyclerView.setRefreshListener(this);

        recyclerView.setupMoreListener(new OnMoreListener() {
            @Override
            public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
                // New pages are requested only while reachedEnd is false; otherwise the library's
                // more-progress footer is hidden and nothing is fetched.
                if (!reachedEnd) {
                    new LoadTask(1).execute();
                } else {
                    recyclerView.hideMoreProgress();
                }
            }
        }, 10);
    }

    @Override
    public void onRefresh() {
        new LoadTask(0).execute();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 0 copies cnt from the extra, or uses 0 if it is absent, and code 1 forces cnt to 1;
        // these match the two back paths of the detail screen. Example: after a successful
        // sign-up, system back returns code 1 and the row gets cnt 1. The title back button
        // returns code 0 with cnt 1, which gives the same row state.
        if(resultCode==0) {
            if (data != null) {
                int cnt = data.getIntExtra("cnt", 0);
                if (selectedPosition != -1) {
                    actions.get(selectedPosition).setCnt(cnt);
                }
            }
        }else{
            if(resultCode==1){
                if (selectedPosition != -1) {
                    actions.get(selectedPosition).setCnt(1);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }
    class LoadTask extends AsyncTask<String, Void, String> {
        boolean offline = false;
        private int loadType;
        public LoadTask(int loadType){
            this.loadType=loadType;
        }
        @Override
        protected void onPreExecute() {
            // The network check runs on the UI thread before the background fetch, and a
            // NetworkUtils type of 0 counts as offline.
            if (NetworkUtils.getNetworkType(context) == 0) {
                offline = true;
            } else {
                offline = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            return fetchData(params);
        }

        @Override
        protected void onPostExecute(String s) {
            handleResult(s);
        }

        protected String fetchData(String... params) {
            String result = null;
            // Offline loads of either type read the cached first page and set reachedEnd, so no
            // further paging is requested.
            if (offline) {
                reachedEnd = true;
                result = cacheStore.getDynamicCache(pageSize);
            } else {
                switch (loadType) {
                    case 0:
                        // A refresh clears reachedEnd so paging can resume after an earlier empty
                        // page.
                        reachedEnd = false;
                        result = actionService.getActivityList(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getString("nurseryid", ""));
                        break;
                    case 1:
                        result = actionService.getActivityListMore(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getString("nurseryid", ""), lastId);
                        break;
                    default:
                        break;
                }
            }
            return result;
        }

        protected void handleResult(String s) {
            if (s != null) {
                try {
                    JSONObject dataObject = new JSONObject(s).optJSONObject("data");
                    // Only non-paging responses that hold a data object are cached. The raw
                    // response is inserted the first time and overwritten afterwards, so the cache
                    // holds the most recent first page.
                    if (loadType != 1 && dataObject != null) {
                        if (cacheStore.hasDynamicCache(pageSize)) {
                            cacheStore.updateDynamicCache(pageSize, s);
                        } else {
                            cacheStore.insertDynamicCache(pageSize, s);
                        }
                    }
                    JSONArray jsonArray = dataObject == null ? null : dataObject.optJSONArray("blogs");
                    // A missing data object, a missing blogs array and an empty array all count as
                    // the end of the list, and the existing rows are left as they are.
                    if (jsonArray == null || jsonArray.length() == 0) {
                        reachedEnd = true;
                        if (recyclerView.getAdapter() == null) {
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        // Only a type 0 load replaces the rows; a type 1 load appends after the
                        // existing ones.
                        if (loadType == 0) {
                            actions.clear();
                        }
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ActionShareBean data = new ActionShareBean();
                            data.setId(jsonArray.getJSONObject(i).optInt("id"));
                            data.setTitle(jsonArray.getJSONObject(i).optString("title"));
                            data.setNurseryid(jsonArray.getJSONObject(i).optInt("nurseryid"));
                            data.setIs_baoming(jsonArray.getJSONObject(i).optInt("is_baoming"));
                            data.setStartdate(jsonArray.getJSONObject(i).optLong("startdate"));
                            data.setEnddate(jsonArray.getJSONObject(i).optLong("enddate"));
                            // picurl is stored with the server host put in front of the value from
                            // the response.
                            data.setPicurl("http://kindergarten.example" + jsonArray.getJSONObject(i).optString("picurl"));
                            data.setCnt(jsonArray.getJSONObject(i).optInt("cnt"));
                            data.setName(jsonArray.getJSONObject(i).optString("name"));
                            data.setUrl(jsonArray.getJSONObject(i).optString("url"));
                            actions.add(data);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error part-way through keeps the rows added before it, and the code
                    // below still updates lastId and refreshes the list.
                    e.printStackTrace();
                }
                if (actions.size() != 0) {
                    // Example: rows with ids 12, 9 and 5 set lastId to 5 for the next more
                    // request.
                    lastId = actions.get(actions.size() - 1).getId();
                }
                adapter.notifyDataSetChanged();
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
            } else {
                // A null result leaves the rows unchanged and only makes sure the adapter is
                // attached.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }
    }

}
