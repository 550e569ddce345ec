/*
 * onCreateView creates the API client and gets the cache, sets up the list view and refresh
 * listener, and then starts LoadContactsTask; each refresh starts another task. The task checks
 * the network on the UI thread and fetches a JSON reply in the background using the stored
 * teacherid, teacherpwd and classid. It then parses the reply into the shared contacts list,
 * writes the raw array to the cache, and attaches the adapter if it is not attached yet.
 */
package com.draroren.xqjyt.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.ContactAdapter;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.ContactBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the parents of the teacher's class. Pull-to-refresh reloads it; the reply replaces the list.
 */
public class ContactParentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContactAdapter adapter;
    /**
     * Shadows the context field of BaseFragment. This one is set in onCreateView and is the one
     * the methods here use.
     */
    private Context context;
    private TeacherApi2 api;
    private ArrayList<ContactBean> contacts = new ArrayList<ContactBean>();
    private CacheDao cache;
    /**
     * Key passed to every cache call, so each load overwrites the same single cached entry.
     */
    private int cacheKey = 13;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_fragment, container, false);
        context = getActivity();

        api = new TeacherApi2(currentLanguage());
        cache = CacheDaoHolder.getInstance(context);

        initViews(view);
        setupRefresh();
        new LoadContactsTask().execute();

        return view;
    }

    private void setupRefresh() {
        recyclerView.setRefreshingColorResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        recyclerView.setRefreshListener(this);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_contacts);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter wraps the contacts list itself, so later clear and add calls on contacts
        // change what it shows. It is attached to the view only after a load ends or the network
        // check fails.
        adapter = new ContactAdapter(context, contacts);
    }

    @Override
    public void onRefresh() {
        // The list is cleared when the reply is read, so a refresh during a load does not show its
        // rows twice. If the reload is cancelled or fails to parse, the list stays as it was.
        new LoadContactsTask().execute();
    }

    class LoadContactsTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            // 0 means no network connection
            if (NetworkUtils.getNetworkType(context) == 0) {
                showToast(R.string.network_connection_error);
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
                // Stops the refresh spinner.
                adapter.notifyDataSetChanged();
                // Once the task is cancelled, onPostExecute is not called, so this branch does its
                // own adapter attach and notify.
                cancel(true);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // Missing prefs fall back to empty strings and class id 0, and the request is still
            // sent with those values.
            return api.getParentsList(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getInt("classid", 0));
        }

        @Override
        protected void onPostExecute(String s) {
            com.orhanobut.logger.Logger.json(s);

            // A JSON error is printed and shown as a network error. The rows read so far are
            // shown, and the notify also stops the refresh spinner.
            try {
                parseContacts(s);
            } catch (JSONException e) {
                e.printStackTrace();
                showToast(R.string.sys_network_error);
                adapter.notifyDataSetChanged();
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
            }
        }

        protected void parseContacts(String s) throws JSONException {
            JSONObject object = new JSONObject(s);
            // Runs only after the reply parses as an object. From here on, a missing or empty
            // array leaves the list empty.
            contacts.clear();
            JSONArray jsonArray = object.optJSONArray("array");
            // For example, a reply of {"array":[]} empties the list and leaves the value cached by
            // an earlier load in place.
            if (jsonArray == null || jsonArray.length() == 0) {
                if (recyclerView.getAdapter() == null) {
                    recyclerView.setAdapter(adapter);
                }
            } else {
                // The raw array is cached before its rows are read, so a row that fails
                // getJSONObject still leaves the full array in the cache.
                if (cache.hasDynamicCache(cacheKey)) {
                    cache.updateDynamicCache(cacheKey, jsonArray.toString());
                } else {
                    cache.insertDynamicCache(cacheKey, jsonArray.toString());
                }

                for (int i = 0; i < jsonArray.length(); i++) {
                    ContactBean bean = new ContactBean();
                    // The opt getters return 0 or an empty string for missing keys, so a row with
                    // absent fields still becomes a bean.
                    bean.setTeacherId(jsonArray.getJSONObject(i).optInt("teacherid"));
                    bean.setParentsId(jsonArray.getJSONObject(i).optInt("parentsid"));
                    bean.setChildId(jsonArray.getJSONObject(i).optInt("childid"));
                    bean.setChildName(jsonArray.getJSONObject(i).optString("childname"));
                    bean.setLastaction(jsonArray.getJSONObject(i).optLong("lastaction"));
                    // The avatar value from the reply is appended to a fixed host prefix; with no
                    // parentsavatar key, the result is the prefix alone.
                    bean.setParentsAvatar("http://server.example" + jsonArray.getJSONObject(i).optString("parentsavatar"));
                    bean.setClassName(jsonArray.getJSONObject(i).optString("class_name"));
                    bean.setParentsTel(jsonArray.getJSONObject(i).optString("parentstel"));
                    bean.setParentsEmail(jsonArray.getJSONObject(i).optString("parentsemail"));
                    bean.setParentsName(jsonArray.getJSONObject(i).optString("parentsname"));
                    bean.setParentsSex(jsonArray.getJSONObject(i).optString("parentssex"));

                    contacts.add(bean);
                }
            }

            adapter.notifyDataSetChanged();

            // Runs after every successful parse. The adapter is attached on the first one, and
            // later loads rely on the notify above.
            if (recyclerView.getAdapter() == null) {
                recyclerView.setAdapter(adapter);
            }
        }
    }
}
