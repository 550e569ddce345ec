/*
 * Shows a list of image URLs from the intent as swipeable full-screen pages, starting at
 * "image_index", with a date line from "image_date". Each page is an ImageDetailFragment that also
 * receives the top and bottom bars. The title follows the page as a one-based "current/total". The
 * position and the pager lock survive re-creation through onSaveInstanceState.
 */
package com.draroren.xqjyt.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.fragment.ImageDetailFragment;
import com.draroren.xqjyt.widget.HackyViewPager;

import java.util.ArrayList;

public class CommentPicShowActivity extends FragmentActivity {
    private HackyViewPager pager;
    private TextView dateText;
    private TextView titleText,backText;
    private RelativeLayout topBar, bottomBar;

    private String imageDate;
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.child_photo_detail);
        initViews();
        currentIndex=getIntent().getIntExtra("image_index", 0);
        imageDate=getIntent().getStringExtra("image_date");
        // Final so the page listener can read the list size for the title.
        final ArrayList<String> urls=getIntent().getStringArrayListExtra("image_urls");
        pager = findViewById(R.id.child_pager);
        ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        pager.setAdapter(mAdapter);
        dateText.setText(imageDate);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrollStateChanged(int arg0) { }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}
            @Override
            public void onPageSelected(int arg0) {
                // Index arg0 becomes a one-based title, so index 2 of 5 shows "3/5".
                if(arg0<urls.size())
                titleText.setText(arg0+1+"/"+urls.size());
            }
        });

        if (savedInstanceState != null) {
            // Restored values override the intent index, so the screen returns to the page last
            // viewed.
            boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
            pager.setLocked(isLocked);
            currentIndex=savedInstanceState.getInt("STATE_POSITION");
        }
        // image_index is zero-based, while the title is one-based. Index 0 of 5 images shows
        // "1/5". Set after the saved position: moving to the page already shown fires no change.
        titleText.setText(currentIndex+1+"/"+urls.size());
        pager.setCurrentItem(currentIndex);

    }
    private void initViews() {
        dateText = findViewById(R.id.activity_date);
        titleText =findViewById(R.id.tv_title);
        backText=findViewById(R.id.tv_back);
        topBar = findViewById(R.id.rl_top);
        bottomBar = findViewById(R.id.rl_bottom);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    private boolean hasHackyPager() {
        // Because pager is declared as HackyViewPager, this is true whenever pager is not null.
        return pager != null && pager instanceof HackyViewPager;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Read back in onCreate as the starting page.
        outState.putInt("STATE_POSITION", pager.getCurrentItem());
        if (hasHackyPager()) {
            outState.putBoolean("isLocked", pager.isLocked());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * FragmentStatePagerAdapter destroys fragments for pages out of view and keeps only their
     * saved state, so memory stays bounded with many images.
     */
    private class ImagePagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<String> urls;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {
            super(fm);
            this.urls = fileList;
        }

        @Override
        public int getCount() {
            // A missing list gives zero pages.
            return urls == null ? 0 : urls.size();
        }

        @Override
        public Fragment getItem(int position) {
            String url = urls.get(position);
            return ImageDetailFragment.newInstance(url, topBar, bottomBar);
        }
    }
}
