/*
 * Full-screen pager over the static pictures list, which must be filled before this activity
 * starts. The start page comes from the "position" extra, or from the saved position when the
 * activity is recreated. Each page is a PhotoDetailFragment given the picture and both bars.
 * Paging updates the "n/total" title, the class name and the date. The pager's lock state is saved
 * and restored alongside the position.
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

public class ChildPhotoDetail extends FragmentActivity {
	private static final String TAG = ChildPhotoDetail.class.getSimpleName();
	private HackyViewPager viewPager;
	private int position;
	/**
	 * Static and shared with callers; if it is null, no adapter is set and the screen stays empty.
	 */
	public static ArrayList<PictureBean> pictures;
	private TextView pageIndicator, backButton;
	private TextView classNameView, dateView;
	private RelativeLayout topBar, bottomBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.child_photo_detail);
		initViews();

		// Defaults to 0 and must be below pictures.size(), or pictures.get below throws.
		position = getIntent().getIntExtra("position", 0);
		viewPager = findViewById(R.id.child_pager);

		if (pictures != null) {
			PhotoPagerAdapter mAdapter = new PhotoPagerAdapter(
					getSupportFragmentManager(), pictures);
			viewPager.setAdapter(mAdapter);
			// For example, position 2 with 5 pictures shows "3/5".
			pageIndicator.setText((position + 1) + "/" + pictures.size());
			// The date is set only when albid is non-empty. The class name is not set for the
			// first page; it is set only by onPageSelected.
			if (pictures.get(position).getAlbid()!=null&&!pictures.get(position).getAlbid().equals("")) dateView.setText(ActivityUtil.formatDate(pictures.get(position).getAlbid()));//创建时间
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Guards against an index past the shared list's current size.
					if (position < pictures.size()) {
						classNameView.setText(pictures.get(position).getClassid());
						if (pictures.get(position).getAlbid()!=null&&!pictures.get(position).getAlbid().equals("")) dateView.setText(ActivityUtil.formatDate(pictures.get(position).getAlbid()));//创建时间
						pageIndicator.setText((position + 1) + "/"
								+ pictures.size());
					}
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				}

				@Override
				public void onPageScrollStateChanged(int position) {

				}
			});
			// The listener is attached before setCurrentItem, so moving off page 0 updates the
			// labels through onPageSelected.
			if (savedInstanceState != null) {
				boolean isLocked = savedInstanceState.getBoolean("isLocked",
						false);
				viewPager.setLocked(isLocked);
				position = savedInstanceState.getInt("STATE_POSITION");
			}
			viewPager.setCurrentItem(position);

		}

	}

	/**
	 * viewPager is declared as HackyViewPager, so this reduces to a null check.
	 */
	private boolean hasHackyPager() {
		return viewPager != null && viewPager instanceof HackyViewPager;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Restored in onCreate into position before setCurrentItem is called.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
		if (hasHackyPager()) {
			outState.putBoolean("isLocked", viewPager.isLocked());
		}
		super.onSaveInstanceState(outState);
	}

	private void initViews() {
		classNameView = findViewById(R.id.class_name);
		dateView = findViewById(R.id.activity_date);
		pageIndicator = findViewById(R.id.tv_title);
		backButton = findViewById(R.id.tv_back);
		topBar = findViewById(R.id.rl_top);
		bottomBar = findViewById(R.id.rl_bottom);

		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Holds the same list object as the static field. FragmentStatePagerAdapter keeps only saved
	 * state for pages far from the current one.
	 */
	private class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		public ArrayList<PictureBean> pictures;
		public PhotoPagerAdapter(FragmentManager fm,
				ArrayList<PictureBean> fileList) {
			super(fm);
			this.pictures = fileList;
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return pictures == null ? 0 : pictures.size();
		}

		@Override
		public Fragment getItem(int position) {
			PictureBean picture = pictures.get(position);
			// Both bars are handed to every page's fragment.
			return PhotoDetailFragment.newInstance(picture, topBar, bottomBar);
		}
	}
}
