/*
 * Hosts three bottom tabs (home, teacher attendance, personal centre) in a TabHost and switches
 * them from three custom buttons. onCreate gets the TabHost, registers an activity intent for each
 * tab under a fixed tag, then clicks the home button in code so the first tab switch and selected
 * icon go through the same listener as a user tap. It also registers a push alias built from the
 * stored teacher id, keeps a static resumed flag that is true only between onResume and onPause,
 * and on destroy writes currentTab to shared preferences. A back key press calls
 * ActivityUtil.exitApp instead of only closing this screen.
 */
package com.draroren.xqjyt.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TabWidget;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.mine.PersonActivity;
import com.draroren.xqjyt.func.home.mineatten.TeacherAttenActivity;
import com.draroren.xqjyt.jpush.JPushAliasHelper;
import com.draroren.xqjyt.utility.ExitApplication;
import com.draroren.xqjyt.utility.ActivityUtil;

import java.util.Set;

import q.rorbin.badgeview.QBadgeView;

/**
 * 首页TAB入口
 */
@SuppressWarnings("deprecation")
public class MainTabActivity extends TabActivity{
	Resources resources;
	private TabHost tabHost;//底部Tab容器
	private final String homeTabTag="tab_home";//首页
	private final String attendTabTag="tab_contact";//教师出勤
	private final String personTabTag="tab_person";//我
	public String currentTab="";
	private Context context;
	/**
	 * Static, so other classes can check whether this screen is in the foreground; set true in
	 * onResume and false in onPause.
	 */
	public static boolean resumed=false;
	private QBadgeView badgeView;
	
	private Intent homeIntent;//:首页 TAB IntentData
	private Intent attendIntent;//出勤消息 TAB IntentData
	private Intent personIntent;//个人中心 TAB IntentData
	private Button homeButton;//首页 TAB
	private Button attendButton;//出勤消息 TAB
	private Button personButton;//个人中心 TAB
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabs);
		resources=this.getResources();
		context=this;
		bindTabButtons();

		tabHost = this.getTabHost();
		
		// Tabs must be on tabHost before the home button is clicked below, because the click
		// listener switches tabs by tag; bindTabButtons ran first so the buttons are already
		// non-null here.
		setupTabs(homeTabTag);
		//设置首页为默认选中项
		homeButton.performClick();
		//设置极光推送别名
		setupPushAlias();

		ExitApplication.getInstance().addActivity(this);

		badgeView = new QBadgeView(context);
		badgeView.setGravityOffset(23.0F, 0.0F, true);
	}
	
	@Override
	protected void onResume() {
		resumed=true;
		super.onResume();
	}
	

	@Override
	protected void onPause() {
		resumed=false;
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		// Saves currentTab in a private preferences file, both named by string resources; commit
		// writes synchronously before the activity is torn down.
		SharedPreferences settings = getSharedPreferences(resources.getString(R.string.preferences_key), MODE_PRIVATE);
		SharedPreferences.Editor editor=settings.edit();
		editor.putString(resources.getString(R.string.preferences_current_tab), currentTab);
		editor.commit();
		
		super.onDestroy();
	}
	
	//初始化 tabButton 单击事件
	private void bindTabButtons(){
		homeButton=findViewById(R.id.btn_tab_home);
		attendButton=findViewById(R.id.btn_tab_periphery);
		personButton=findViewById(R.id.btn_tab_person);
		
		homeButton.setOnClickListener(tabClickListener);
		attendButton.setOnClickListener(tabClickListener);
		personButton.setOnClickListener(tabClickListener);
	}
	
	//底部Tab-clickListener监听：
	private View.OnClickListener tabClickListener=new View.OnClickListener(){
		
		@Override
		public void onClick(View v) {
			// Each tap first sets all three icons to their _n drawables, and then only the tapped
			// button gets its _s drawable; for example, tapping btn_tab_periphery selects
			// tab_contact and leaves home and person at _n.
			resetTabIcons();
			switch(v.getId()){
			case R.id.btn_tab_home:
				tabHost.setCurrentTabByTag(homeTabTag);
				homeButton.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.tab_home_s), null, null);
				break;
			case R.id.btn_tab_periphery:
				tabHost.setCurrentTabByTag(attendTabTag);
				attendButton.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.tab_attend_s), null, null);
				break;
			case R.id.btn_tab_person:
				tabHost.setCurrentTabByTag(personTabTag);
				personButton.setCompoundDrawablesWithIntrinsicBounds(null,
						getResources().getDrawable(R.drawable.tab_me_s), null, null);
				break;
			}
		}
		
	};
	
	private void resetTabIcons(){
		homeButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.tab_home_n), null, null);
		attendButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.tab_attend_n), null, null);
		personButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.tab_me_n), null, null);
	}
	/**
	 * Adds the tabs in the order home, attendance, person, each backed by an Intent that the
	 * TabHost starts as that tab's content, then selects defaultTab; only the attendance intent
	 * carries the extra isTab=true.
	 */
	@SuppressWarnings("static-access")
	private void setupTabs(String defaultTab){
		//设置首页 (home选择卡)
		TabHost.TabSpec homeTab=tabHost.newTabSpec(homeTabTag);
		homeTab.setIndicator("首页");
		//new Intent对象 ：导向 HomeActivity
		homeIntent=new Intent(this,HomeActivity.class);
		homeTab.setContent(homeIntent);
		tabHost.addTab(homeTab);
	
		//设置教师出勤 TAB (attend选择卡)
		TabHost.TabSpec attendTab=tabHost.newTabSpec(attendTabTag);
		attendTab.setIndicator("教师出勤");
		attendIntent=new Intent(this,TeacherAttenActivity.class);
		//tab传值 标记从Tab进入
		attendIntent.putExtra("isTab", true);
		attendTab.setContent(attendIntent);
		tabHost.addTab(attendTab);
		
		//设置个人中心 TAB (mine选择卡)
		TabHost.TabSpec personTab=tabHost.newTabSpec(personTabTag);
		personTab.setIndicator("我");
		personIntent=new Intent(this,PersonActivity.class);
		personTab.setContent(personIntent);
		tabHost.addTab(personTab);
		
		tabHost.setCurrentTabByTag(defaultTab);
		TabWidget tabWidget=tabHost.getTabWidget();
		// Makes every child of the tab strip non-focusable, so keyboard focus cannot move onto it.
		if(tabWidget!=null){
			int count=tabWidget.getChildCount();
			for(int i=0;i<count;i++){
				tabWidget.getChildAt(i).setFocusable(false);
			}
		}
	}
	
	//推送设置别名：
	private void setupPushAlias(){
		//推送参数配置：
		ActivityUtil.applyConfig(ActivityUtil.loadConfig(this), this);
		
		// The teacher id is read from the loginok preferences and defaults to an empty string, so
		// with no stored id the alias is 1_, and with teacherid 1024 it is 1_1024.
		SharedPreferences loginPreferences = getSharedPreferences("loginok", MODE_PRIVATE);
		String teacherId = loginPreferences.getString("teacherid", "");
		
		String setMyAliasAndTag = "1" + "_" + teacherId;
		// The alias is passed below with null tags, and the result is reported asynchronously to
		// aliasCallback.
		Log.e("setAliasAndTags", setMyAliasAndTag);
		
		//设置极光推送 Alias别名：
		JPushInterface.setAliasAndTags(getApplicationContext(),setMyAliasAndTag, null,aliasCallback);
	}
	
	private final TagAliasCallback aliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			// Code 0 needs no action, code 6002 goes to JPushAliasHelper.handleAliasError with the
			// application context, and any other code only builds a message string.
			switch (code) {
			case 0:
				break;

			case 6002:
				if (JPushAliasHelper.handleAliasError(getApplicationContext())) {
				}
				break;
			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret=true;
		 // Only ACTION_DOWN of the back key is intercepted: it calls exitApp and returns true, so
		 // the event is consumed; the matching ACTION_UP and all other keys go through the default
		 // dispatch.
		 if (event.getAction() == KeyEvent.ACTION_DOWN) {
		        switch (event.getKeyCode()) {
		        case KeyEvent.KEYCODE_BACK:
					ActivityUtil.exitApp(this);
		            break;
		        default:
		            ret = super.dispatchKeyEvent(event);
		            break;
		        }
		    } else {
		        ret = super.dispatchKeyEvent(event);
		    }
		 
		 return ret;
	}
	
	
}
