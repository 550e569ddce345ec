/*
 * Shows parent contacts and teacher contacts as the two pages of a ViewPager, with two header
 * buttons acting as tabs. A button tap and a swipe run the same steps: move the pager to the
 * chosen page if currentTab says the other page is showing, recolor the buttons through
 * selectParentTab or selectTeacherTab, then store the new currentTab. initViews fills the
 * fragments list before attaching the adapter, because the adapter serves its pages from that list
 * by position.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.fragment.ContactParentFragment;
import com.draroren.xqjyt.fragment.ContactTeacherFragment;
import com.draroren.xqjyt.prefs.LoginPrefs;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校通讯录
 */
public class ContactsActivity extends BaseFragmentActivity {

	private TextView titleView;
	private Button parentButton, teacherButton;
	private ViewPager viewPager;
	private ContactsPagerAdapter pagerAdapter;
	private TeacherApi2 teacherApi;
	/**
	 * Holds 0 for the parent page and 1 for the teacher page; the default 0 matches the parent
	 * button being highlighted at start.
	 */
	private int currentTab;		// 当前停留的选项卡位置
	/**
	 * Index 0 is the parent fragment and index 1 the teacher fragment, the same numbers the
	 * listeners and getCount use.
	 */
	private List< Fragment> fragments = new ArrayList< Fragment>();
	private int initialTab = 1;	// 初始选项卡位置

    Integer classId;
	String teacherId;
	String teacherPwd;
    public Context context;

	@Override
	protected void onCreate( Bundle savedInstanceState) {
		super.onCreate( savedInstanceState);
		setContentView(R.layout.layout_contacts);
		teacherApi = new TeacherApi2(getLocaleLanguage());
		context = this;
		initViews();
		bindListeners();
		titleView.setText( R.string.title_contact);
	}

	// 初始化各种视图
	private void initViews() {
		setBackButton( "");
		titleView = findViewById( R.id.tv_title);
		// 选项卡按钮
		parentButton = findViewById( R.id.btn_parent);
		teacherButton =findViewById( R.id.btn_teacher);
		teacherId = LoginPrefs.prefs.getString( "teacherid", "");
		teacherPwd = LoginPrefs.prefs.getString( "teacherpwd", "");
		// Missing keys fall back to "" for id and password and to 1 for the class id.
		classId = LoginPrefs.prefs.getInt( "classid", 1);
		// 实例化Fragment
		ContactParentFragment parentFragment = new ContactParentFragment();
		ContactTeacherFragment teacherFragment = new ContactTeacherFragment();
		// 将Fragment放入队列并初始化页适配器
		fragments.add( parentFragment);
		fragments.add( teacherFragment);
		viewPager = findViewById( R.id.story_view_pager);
		// Set only after both fragments are in the list, since getItem reads from it.
		pagerAdapter = new ContactsPagerAdapter( getSupportFragmentManager());
		viewPager.setAdapter( pagerAdapter);
		// The pager starts on page 0, so the parent button is highlighted to agree with currentTab
		// 0.
		selectParentTab();
	}

	/**
	 * Only the two button colors change here; moving the pager and updating currentTab is left to
	 * the caller. selectTeacherTab swaps the two colors.
	 */
	private void selectParentTab() {
		teacherButton.setTextColor( getResources().getColor(
						R.color.header_title_color));
		parentButton.setTextColor( getResources().getColor(
						R.color.header_tab_bottom_color_s));
	}

	private void selectTeacherTab() {
		teacherButton.setTextColor( getResources().getColor(
						R.color.header_tab_bottom_color_s));
		parentButton.setTextColor( getResources().getColor(
						R.color.header_title_color));
	}

	// 绑定按钮单击监听事件
	private void bindListeners() {
		parentButton.setOnClickListener( tabClickListener);
		teacherButton.setOnClickListener( tabClickListener);
		viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener() {
					@Override
					public void onPageSelected( int arg0) {
						// arg0 is the page just selected. Swiping from parent to teacher gives
						// arg0 1 with currentTab 0, so the pager is asked for page 1, the page
						// already showing, then the teacher button is highlighted and currentTab
						// becomes 1.
						switch (arg0) {
						case 0:
							if (currentTab == 1) {
								viewPager.setCurrentItem( 0);
							}
							selectParentTab();
							currentTab = 0;
							break;
						case 1:
							if (currentTab == 0) {
								viewPager.setCurrentItem( 1);
							}
							selectTeacherTab();
							currentTab = 1;
							break;
						default:
							break;
						}

					}

					@Override
					public void onPageScrolled( int arg0, float arg1, int arg2) {

					}

					@Override
					public void onPageScrollStateChanged( int arg0) {

					}
				});

	}

	private View.OnClickListener tabClickListener = new View.OnClickListener() {

		@Override
		public void onClick( View v) {
			// Tapping the tab that is already showing skips setCurrentItem and only repaints the
			// buttons.
			switch (v.getId()) {
			case R.id.btn_parent:
				if (currentTab == 1) {
					viewPager.setCurrentItem( 0);
				}
				selectParentTab();
				currentTab = 0;
				break;
			case R.id.btn_teacher:
				if (currentTab == 0) {
					viewPager.setCurrentItem( 1);
				}
				selectTeacherTab();
				currentTab = 1;
				break;

			default:
				break;
			}
		}
	};

	public class ContactsPagerAdapter extends FragmentPagerAdapter {

		public ContactsPagerAdapter( FragmentManager fm) {
			super( fm);
		}

		@Override
		public int getCount() {
			// Fixed at 2 to match the two fragments; getItem hands back the pre-built ones instead
			// of creating new instances.
			return 2;
		}

		@Override
		public Fragment getItem( int position) {
			return fragments.get( position);
		}
	}

}
