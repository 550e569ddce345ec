/*
 * Shows website news grouped by category as swipeable pages under a scrolling tab strip. onCreate
 * binds the views, sets the header from the intent's title extra and connects the tab strip to the
 * pager, then fetches the category list once. On a successful reply, each category adds one tab
 * title and one WebsiteFragment built with its id. Only then is the adapter created and attached,
 * so the pager and the tabs see the full set. With no network, or on failure, a toast is shown and
 * the pager stays empty.
 */
package com.draroren.xqjyt.func.home.website;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.google.gson.Gson;
import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.WebsiteTypeBean;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.widget.HorizontalScrollTabView;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class WebsiteActivity extends BaseFragmentActivity {
    /**
     * Serves pages from the activity's fragments list by the same index as the category list
     * passed in. Both are filled in the same loop, so position n is the nth category in each.
     */
    public class TypePagerAdapter extends FragmentPagerAdapter {
        private List<WebsiteTypeBean.TypeBean> mTypes;

        public TypePagerAdapter(FragmentManager fm,List<WebsiteTypeBean.TypeBean> entities) {
            super(fm);
            this.mTypes = entities;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance already built rather than creating one; FragmentPagerAdapter
            // calls getItem only for a position it has not yet attached.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // A null category list yields zero pages, so the pager shows nothing.
            return mTypes != null ? mTypes.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTypes != null ? mTypes.get(position).getClass_name() : "  ";
        }


    }

    @BindView(R.id.tv_back)
    TextView mTvBack;
    @BindView(R.id.tv_right)
    TextView mTvRight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.header_content_tab)
    LinearLayout mHeaderContentTab;
    @BindView(R.id.scroll_tab_view)
    HorizontalScrollTabView mScrollTabView;
    @BindView(R.id.view_pager)
    ViewPager mViewPager;
    @BindView(R.id.layout_containor)
    LinearLayout mLayoutContainor;
    private Context context;

    private TypePagerAdapter pagerAdapter;
    private TeacherApi3 api;
    /**
     * tabTitles and fragments are only appended to, in step, so after the load their sizes equal
     * the category count.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<WebsiteFragment> fragments = new ArrayList<>();
    private Gson gson;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_website);
        ButterKnife.bind(this);

        context = this;
        api = new TeacherApi3();
        gson = new Gson();
        setupViews();

        loadTypes();
    }

    private void setupViews() {

        String title = getIntent().getStringExtra("title");
        setHeaderTitle(title);
        setRightText("");

        mScrollTabView.setViewPager(mViewPager);
        mScrollTabView.setAnim(true);
    }

    /**
     * 加载分类的名称
     */
    private void loadTypes() {
        // A network type of 0 is treated as offline, so no request is sent and only a toast
        // appears.
        if (NetworkUtils.getNetworkType(context) == 0) {
            Logger.d("chucuo ");
            showToast(R.string.net_error);

        } else {
            api.loadDyWebsiteTypes(new StringCallback() {

                                                   @Override
                                                   public void onError(Call call, Exception e, int i) {
                                                       Logger.e(e, "chucuo ");
                                                       showToast(R.string.net_error);
                                                   }

                                                   @Override
                                                   public void onResponse(String response, int i) {

                                                       WebsiteTypeBean bean = gson.fromJson(response, WebsiteTypeBean.class);
                                                       // Any status other than "1" shows a toast and leaves
                                                       // the pager without an adapter.
                                                       if(bean.getStatus().equals("1")){
                                                           List<WebsiteTypeBean.TypeBean> beans = bean.getData();

                                                           for (WebsiteTypeBean.TypeBean type: beans) {
                                                               tabTitles.add(type.getClass_name());
                                                               fragments.add(new WebsiteFragment(type.getId()));

                                                           }

                                                           pagerAdapter = new TypePagerAdapter(getSupportFragmentManager(),beans);
                                                           // The tab count and titles are set on the strip
                                                           // before the adapter is attached, so the strip
                                                           // already knows every title when the pager starts
                                                           // reporting pages.
                                                           mScrollTabView.setTabNum(tabTitles.size());
                                                           mScrollTabView.setAllTitle(tabTitles);
                                                           mViewPager.setAdapter(pagerAdapter);
                                                           pagerAdapter.notifyDataSetChanged();


                                                       } else {
                                                           showToast("暂无分类内容");
                                                       }

                                                   }
                                               });

        }
    }

}
