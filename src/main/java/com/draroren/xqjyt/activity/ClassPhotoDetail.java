/*
 * Shows a swipeable pager over the pictures in the static pictures list, which a caller must fill
 * before starting this activity; when the list is null nothing is set up. The first page comes
 * from the "position" extra, or from saved state after recreation. Each page change updates the
 * class name, the date and an "n/total" counter. The current page and the pager's locked flag are
 * saved and restored when the activity is recreated.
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
import com.draroren.xqjyt.entity.PictureBean;
import com.draroren.xqjyt.fragment.PhotoDetailFragment;
import com.draroren.xqjyt.utility.ActivityUtil;
import com.draroren.xqjyt.widget.HackyViewPager;

import java.util.ArrayList;

public class ClassPhotoDetail extends FragmentActivity {

	private HackyViewPager pager;
	private TextView classNameView;
	private TextView dateView;
	private TextView pageCounter;
	private TextView backButton;
	private int position;
	/**
	 * Static, so it is read by whichever instance is created next; the adapter receives this same
	 * list reference.
	 */
	public static  ArrayList<PictureBean> pictures;
	private RelativeLayout topBar;
	private RelativeLayout bottomBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_photo_detail);
		initViews();
		position = getIntent().getIntExtra("position", 0);
		pager = findViewById(R.id.child_pager);
		if(pictures!= null){
			PhotoPagerAdapter mAdapter = new PhotoPagerAdapter(
					getSupportFragmentManager(),  pictures);
			pager.setAdapter(mAdapter);
			// The integer addition runs before the concatenation: position 0 with 5 pictures shows
			// "1/5".
			pageCounter.setText(position+1 + "/" + pictures.size());
			dateView.setText(ActivityUtil.formatDate(pictures.get(position).getAlbid()));
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

				@Override
				public void onPageScrollStateChanged(int position) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// The bounds check keeps the header from reading past the end of the list.
					if(position < pictures.size()){
						classNameView.setText(pictures.get(position).getClassid());
						dateView.setText(ActivityUtil.formatDate(pictures.get(position).getAlbid()));
						pageCounter.setText(position+1 + "/" + pictures.size());
					}
				
				}
				
			});
			if (savedInstanceState != null) {
				boolean isLocked = savedInstanceState.getBoolean("isLocked", false);
				pager.setLocked(isLocked);
				// A saved position overrides the "position" extra, so a recreated screen returns
				// to the page that was showing.
				position = savedInstanceState.getInt("STATE_POSITION");
			}
			pager.setCurrentItem(position);
		}
		
	}
	private boolean hasPager() {
		return pager != null && (pager instanceof HackyViewPager);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("STATE_POSITION", pager.getCurrentItem());
		if (hasPager()) {
			outState.putBoolean("isLocked", pager.isLocked());
		}
		super.onSaveInstanceState(outState);
	}
	
	private void initViews() {
		classNameView = findViewById(R.id.class_name);
		dateView = findViewById(R.id.activity_date);
		pageCounter = findViewById(R.id.tv_title);
		backButton= findViewById(R.id.tv_back);
		topBar = findViewById(R.id.rl_top);
		bottomBar = findViewById(R.id.rl_bottom);
		backButton.setOnClickListener(
				new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						finish();
					}	
				});
	}
	/**
	 * As a FragmentStatePagerAdapter it can destroy pages that scroll away and rebuild them on
	 * demand, so a long picture list does not keep every fragment alive.
	 */
	private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public  ArrayList<PictureBean> pictures;

		public PhotoPagerAdapter(FragmentManager fm, ArrayList<PictureBean> fileList) {
			super(fm);
			pictures = fileList;
		}

		@Override
		public int getCount() {
			return pictures == null ? 0 : pictures.size();
		}

		@Override
		public Fragment getItem(int position) {
		   // Each page gets a new fragment built from its picture and this activity's top and
		   // bottom bars.
		   PictureBean picture = pictures.get(position);
			return PhotoDetailFragment.newInstance(picture,topBar,bottomBar);
		}
	}
}
