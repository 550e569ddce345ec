/*
 * Loads the signed-in teacher's contact list in a background task and shows it in a
 * pull-to-refresh list. onCreateView builds the API client and cache, sets up the views, then
 * starts the first LoadContactsTask, and onRefresh starts another one. Each task checks
 * connectivity on the main thread and fetches the reply JSON off it. Back on the main thread it
 * rebuilds the shared contacts list that the adapter reads, stores the dean array in the dynamic
 * cache, and attaches the adapter if it is not yet attached.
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
import com.draroren.xqjyt.adapter.ContactTeacherAdapter;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.ContactTeacherBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows deans first, then teachers, from one request. Pull-to-refresh repeats the request; the
 * reply replaces the list.
 */
public class ContactTeacherFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener{
    private Context context;
    private SuperRecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private ContactTeacherAdapter adapter;
    /**
     * The adapter holds this list by reference, so rows are changed in place and then announced
     * with notifyDataSetChanged. It is only changed in parseContacts, which runs from
     * onPostExecute on the main thread.
     */
    private ArrayList<ContactTeacherBean> contacts = new ArrayList<>();
    private TeacherApi2 apiClient;
    private CacheDao cacheStore;
    // cache slot for the dean list
    private int cacheKey = 11;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.contact_list_fragment, container, false);

        // Set here rather than in onCreate, and initViews and the tasks both use it, so they must
        // come after this line.
        context = getActivity();
        apiClient = new TeacherApi2(currentLanguage());
        cacheStore = CacheDaoHolder.getInstance(context);

        // initViews must run before setupRefresh, which calls the recycler view it finds, and
        // before the task, whose callbacks use the adapter.
        initViews(view);
        setupRefresh();
        new LoadContactsTask().execute();
        return view;
    }

    private void setupRefresh() {
        recyclerView.setRefreshingColorResources(
                android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light
        );
        recyclerView.setRefreshListener(this);
    }

    private void initViews(View view) {
        recyclerView = view.findViewById(R.id.rv_contacts);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter is created here but not attached. It is attached only after a reply is
        // parsed or the device is found offline, so the list view has no adapter until then.
        adapter = new ContactTeacherAdapter(context, contacts);
    }

    @Override
    public void onRefresh() {
        // The list is cleared when the reply is read, so a refresh during a load does not show its
        // rows twice. If the device is offline, the task cancels before parsing and the list stays.
        new LoadContactsTask().execute();
    }

    class LoadContactsTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Runs on a worker thread; the strings argument is passed along, but requestContacts
            // does not read it.
            return requestContacts(strings);
        }

        @Override
        protected void onPostExecute(String jsonData) {
            parseContacts(jsonData);
        }

        @Override
        protected void onPreExecute() {
            // 0 means no network connection
            if (NetworkUtils.getNetworkType(context) == 0) {
                showToast(R.string.network_connection_error);
                // Attaching here lets an offline first load show an empty list instead of leaving
                // the view without an adapter.
                if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
                // Stops the refresh spinner.
                adapter.notifyDataSetChanged();
                // Cancelling here happens before the work is queued, so doInBackground and
                // onPostExecute are skipped.
                cancel(true);
            }
        }

        protected String requestContacts(String... params) {
            // Credentials come from the shared login preferences, and a missing key is sent as an
            // empty string.
            return apiClient.getTeacherList(
                    LoginPrefs.prefs.getString("teacherid", ""),
                    LoginPrefs.prefs.getString("teacherpwd", ""));
        }

        protected void parseContacts(String jsonData) {
            try {
                JSONObject jsonObj = new JSONObject(jsonData);
                // The list is cleared only after the reply parses as a JSON object, so a reply
                // that is not valid JSON keeps the previous rows.
                contacts.clear();
                JSONArray teacherArray = jsonObj.optJSONArray("teacherinfo");
                JSONArray deanArray = jsonObj.optJSONArray("deaninfo");
                // The dean array is written as its JSON text under cacheKey. Update or insert is
                // chosen by whether an entry already exists, so later loads update it instead of
                // inserting another.
                if (deanArray != null) {
                    if (cacheStore.hasDynamicCache(cacheKey)) {
                        cacheStore.updateDynamicCache(cacheKey, deanArray.toString());
                    } else {
                        cacheStore.insertDynamicCache(cacheKey, deanArray.toString());
                    }
                    // Deans are added before teachers, so they head the list, and setDean records
                    // which group a row came from. A missing key yields 0 or "" through
                    // optInt/optString. A non-object entry makes getJSONObject throw, which skips
                    // the remaining entries; the rows read so far are shown.
                    for (int i = 0; i < deanArray.length(); i++) {
                        ContactTeacherBean bean = new ContactTeacherBean();
                        bean.setId(deanArray.getJSONObject(i).optInt("id"));
                        bean.setNurseryName(deanArray.getJSONObject(i).optString("nurseryname"));
                        // The avatar value is appended to the media host prefix, so "/a/1.jpg"
                        // becomes the prefix followed by "/a/1.jpg"; a missing avatar leaves only
                        // the prefix.
                        bean.setTeacherAvatar("http://media.example" + deanArray.getJSONObject(i).optString("deanavatar"));
                        bean.setTeacherEmail(deanArray.getJSONObject(i).optString("deanemail"));
                        bean.setTeacherName(deanArray.getJSONObject(i).optString("deanname"));
                        bean.setTeacherTel(deanArray.getJSONObject(i).optString("deantel"));
                        bean.setTeacherWeixin(deanArray.getJSONObject(i).optString("deanweixin"));
                        bean.setUserType(deanArray.getJSONObject(i).optInt("usertype"));
                        bean.setDean(true);
                        contacts.add(bean);
                    }
                }
                // Teachers follow the deans and are not written to the cache.
                if (teacherArray != null) {
                    for (int i = 0; i < teacherArray.length(); i++) {
                        ContactTeacherBean bean = new ContactTeacherBean();
                        bean.setId(teacherArray.getJSONObject(i).optInt("id"));
                        bean.setNurseryName(teacherArray.getJSONObject(i).optString("nurseryname"));
                        bean.setTeacherAvatar("http://media.example" + teacherArray.getJSONObject(i).optString("teacheravatar"));
                        bean.setTeacherEmail(teacherArray.getJSONObject(i).optString("teacheremail"));
                        bean.setTeacherName(teacherArray.getJSONObject(i).optString("teachername"));
                        bean.setTeacherTel(teacherArray.getJSONObject(i).optString("teachertel"));
                        bean.setTeacherWeixin(teacherArray.getJSONObject(i).optString("teacherweixin"));
                        bean.setUserType(teacherArray.getJSONObject(i).optInt("usertype"));
                        bean.setDean(false);
                        contacts.add(bean);
                    }
                }
                // On the first load setAdapter then shows the rebuilt list; on later loads the
                // notify call redraws the adapter that is already attached.
                adapter.notifyDataSetChanged();
                if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error keeps the rows built so far, shows an error toast and still
                // attaches the adapter, so the view is not left without one.
                showToast(R.string.sys_network_error);
                adapter.notifyDataSetChanged();
                if (recyclerView.getAdapter() == null) recyclerView.setAdapter(adapter);
            }
        }
    }

}
