/*
 * Shows lesson categories as scrolling tabs above a ViewPager with one page per category, filled
 * by a background task started when the view is built. The task checks the network on the main
 * thread. If the network type is 0 it reads the cached reply for cacheKey; otherwise it asks the
 * API using the teacher id and password from LoginPrefs. Each non-null reply is written back to
 * the cache and parsed into the shared categories and categoryTitles lists, which then feed the
 * tab view and the pager adapter. onCreate must run before onCreateView because the task uses the
 * context, cacheManager and dataService that onCreate sets.
 */
package com.draroren.xqjyt.fragment;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.api.VideoQuestionApi;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.entity.QuestionCateBean;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.widget.HorizontalScrollTabView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专题课堂
 *
 */
public class SpecialLessonFragment extends BaseFragment {
    /**
     * Filled in the same loop as categories, so index i here holds the class_name of
     * categories.get(i).
     */
    private List<String> categoryTitles = new ArrayList<>();
    private HorizontalScrollTabView tabView;
    private ViewPager viewPager;
    private CategoryPagerAdapter pagerAdapter;
    private Map<String, Fragment> fragmentCache = new HashMap<>();
    private List<QuestionCateBean> categories = new ArrayList<>();
    private Context context;
    private VideoQuestionApi dataService;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a field because the task needs it later for the network check.
        context = getActivity();
        dataService = new VideoQuestionApi(currentLanguage());

        // Fetched here, before the view exists, because both the background load and handleResult
        // use it.
        cacheManager = CacheDaoHolder.getInstance(context);
    }

    /**
     * Holds the current run so refreshCategories can cancel it before starting another.
     */
    private LoadCategoriesTask loadTask;
    private CacheDao cacheManager;
    /**
     * The same key is read in offline mode and written after every non-null reply, so one cache
     * entry serves this screen.
     */
    private int cacheKey = 8;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.specail_lesson_fg, container, false);
        initViews(rootView);

        return rootView;
    }

    private void initViews(View rootView) {
        // 顶级分类的ScrollView
        tabView = rootView.findViewById(R.id.scroll_view);
        // 分类的内容（viewpager）
        viewPager = rootView.findViewById(R.id.view_pager);
        tabView.setViewPager(viewPager);

        tabView.setAnim(true);

        // The list is still empty here, so the pager starts with zero pages until handleResult
        // fills it.
        pagerAdapter = new CategoryPagerAdapter(getChildFragmentManager(), categories);
        viewPager.setAdapter(pagerAdapter);

        // Called last because handleResult uses both tabView and pagerAdapter, which must exist by
        // then.
        refreshCategories();
    }

    /**
     * 刷新分类。
     * 在此处启动一个异步任务加载分类数据
     */
    private void refreshCategories() {
        if (loadTask != null) {
            // An AsyncTask cancelled this way does not reach onPostExecute, so an older run cannot
            // overwrite a newer result.
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = new LoadCategoriesTask();

        loadTask.execute();

    }

    /**
     * The params and progress types are unused. The result is the raw JSON reply, or null.
     */
    class LoadCategoriesTask extends AsyncTask<String, Integer, String> {
        boolean offlineMode = false;

        @Override
        protected void onPreExecute() {
            // Decided on the main thread before doInBackground runs, so the background step only
            // reads the flag.
            if (NetworkUtils.getNetworkType(context) == 0) {
                offlineMode = true;
            } else {
                offlineMode = false;
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (offlineMode) {
                // If nothing is cached and this returns null, handleResult shows the
                // connection-error toast.
                return cacheManager.getDynamicCache(cacheKey);
            }
            // Missing credentials fall back to empty strings; they are still sent.
            return dataService.getVideoClassList(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""));
        }

        @Override
        protected void onPostExecute(String result) {
            handleResult(result);
        }

        protected void handleResult(String result) {
            // Logs before the null check, so a null reply is logged too.
            Logger.json(result);
            // A null reply leaves the lists, tabs and pages as they were.
            if (result == null) {
                showToast(R.string.network_connection_error);
                return;
            }
            try {
                // 缓存处理
                if (cacheManager.hasDynamicCache(cacheKey)) {
                    cacheManager.updateDynamicCache(cacheKey, result);
                } else {
                    cacheManager.insertDynamicCache(cacheKey, result);
                }

                JSONObject jsonData = new JSONObject(result);
                // optJSONArray gives null when "data" is missing or is not an array; the earlier
                // categories then stay on screen.
                JSONArray jsonArray = jsonData.optJSONArray("data");
                //数据为空
                if (jsonArray == null) {
                    showToast("暂无分类内容");
                    return;
                }
                // The reply replaces the lists, which outlive a re-created view.
                categoryTitles.clear();
                categories.clear();
                // If getJSONObject throws partway through, the lists keep only the entries before
                // that point, and the tab view and adapter are not told.
                for (int i = 0; i < jsonArray.length(); i++) {
                    QuestionCateBean cate = new QuestionCateBean();

                    // optInt gives 0 for a missing id, and optString gives "" for a missing
                    // class_name.
                    cate.setId(jsonArray.getJSONObject(i).optInt("id"));
                    cate.setClassInfo(jsonArray.getJSONObject(i).optString("class_name"));

                    categoryTitles.add(cate.getClassInfo());
                    categories.add(cate);
                }

                // 顶部分类更新
                tabView.setAllTitle(categoryTitles);

                // 刷新分类内容
                pagerAdapter.notifyDataSetChanged();

            } catch (JSONException e) {
                // Parse errors are only printed; the user sees no message.
                e.printStackTrace();
            }
        }

    }

    /**
     * Builds one ParentSchoolFragment per category and takes the tab titles from the same list.
     */
    public class CategoryPagerAdapter extends FragmentPagerAdapter {
        private List<QuestionCateBean> categories;

        public CategoryPagerAdapter(FragmentManager fm,
                                    List<QuestionCateBean> categories) {
            super(fm);
            this.categories = categories;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets the numeric id parsed from the reply.
            return new ParentSchoolFragment(categories.get(position).getId());
        }

        @Override
        public int getCount() {
            // The list passed in is the fragment's field, which starts as an empty list, so this
            // normally returns its size.
            return categories != null ? categories.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return categories != null ? categories.get(position).getClassInfo() : null;
        }

    }

}
