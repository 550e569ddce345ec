/*
 * Base screen shared by the app's activities: it registers each instance with UerbTApplication in
 * onCreate and removes it in onDestroy, and it keeps one reusable Toast, one progress dialog and
 * the disk cache for subclasses. Its helpers fill an optional title bar found by view id
 * (tv_title, tv_back, tv_right), wire a SuperRecyclerView with defaults, and pair a
 * permission-explanation dialog with an RxPermissions request. Subclasses must call super.onCreate
 * before using toast, context, activity or diskCache, since those fields are set only there.
 */
package com.draroren.xqjyt.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.UerbTApplication;
import com.draroren.xqjyt.utility.DiskCache;
import com.draroren.xqjyt.utility.ItemClickCallbacks;
import com.draroren.xqjyt.utility.SettingsLauncher;
import com.draroren.xqjyt.utility.ViewUtils;
import com.malinskiy.superrecyclerview.SuperRecyclerView;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.Observable;

import java.util.Locale;

import me.drakeet.multitype.MultiTypeAdapter;

public class BaseActivity extends AppCompatActivity {
	protected Toast toast;
	protected Context context;
	protected Activity activity;
	protected DiskCache diskCache;
	protected AlertDialog alertDialog;
	private ProgressDialog progressDialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One Toast is made here and reused, so each showToast call replaces the visible text
		// instead of queueing a new toast.
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		context=this;
		activity=this;
		diskCache = DiskCache.getInstance(this);
		// Paired with removeActivity in onDestroy, so the application's list holds only activities
		// that have not been destroyed.
		UerbTApplication.addActivity(this);
	}

	// 获取当前的语言环境
	protected String getLocaleLanguage() {
		Configuration config = getResources().getConfiguration();
		Locale locale = config.locale;
		return locale.getLanguage();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The search key opens Splash with quit hints turned off and consumes the event; every
		// other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			Intent intent = new Intent(this, Splash.class);
			intent.putExtra("isShowQuitHints", false);
			startActivity(intent);
			return true;
		} else
			return super.onKeyDown(keyCode, event);
	}

	protected void showToast(String msg) {
	 	toast.setText(msg);
		toast.show(); 	
	}
	
	protected void showToastById(int resid) {
		toast.setText(resid);
		toast.show();
	}
	
	/**
	 * The dialog is built only when none exists, so the resid message applies only to the first
	 * call after a dismiss; later calls re-show the same dialog with its old text.
	 */
	protected void showProgress(Context mContext, int resid) {
		if (progressDialog == null) {	 
			progressDialog = new ProgressDialog(mContext);  
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  	      
		    progressDialog.setMessage(getResources().getString(resid));	    	  
			progressDialog.setIndeterminate(false);
			progressDialog.setCancelable(true);
		    progressDialog.show();
		}
		
	    progressDialog.show();
	}
	
	/**
	 * Clearing the reference lets the next showProgress build a fresh dialog with a new message.
	 */
	protected void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Each header helper looks the view up by id and does nothing when the layout has no such
	 * view.
	 */
	protected void setHeaderTitle(int titleId) {
		TextView tv_title = findViewById(R.id.tv_title);
		if (tv_title != null)
			tv_title.setText(titleId);		
	}
	
	protected void setHeaderTitle(String title) {
		TextView tv_title = findViewById(R.id.tv_title);
		if (tv_title != null)
			tv_title.setText(title);		
	}
	
	protected void hideBackButton() {
		TextView headerLeft = findViewById(R.id.tv_back);
		if (headerLeft != null)
		    headerLeft.setVisibility(View.INVISIBLE);
	}
	
	protected void setBackButton(String back) {
		TextView headerLeft = findViewById(R.id.tv_back);
		if (headerLeft != null) {
			headerLeft.setText(back);	
		    headerLeft.setVisibility(View.VISIBLE);
		    headerLeft.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					finish();					
				}
			});
		}		
	}
	
	/**
	 * Returns the right header view, or null when the layout lacks it, so callers can add
	 * listeners or text.
	 */
	protected TextView setRightBackground(int resId) {
		TextView headerRight = findViewById(R.id.tv_right);
		if (headerRight != null) {
			headerRight.setBackgroundResource(resId);
			ViewUtils.setViewSize(this, headerRight,0.07f, 0.07f);
		}
		
		return headerRight;
	}

	protected TextView setRightText(int resId) {
		TextView headerRight = findViewById(R.id.tv_right);
		if (headerRight != null) {
		    headerRight.setText(resId);
		}

		return headerRight;
	}


	protected TextView setRightButton(int resId, View.OnClickListener onClick) {
		TextView headerRight = findViewById(R.id.tv_right);
		if (headerRight != null) {
			headerRight.setBackgroundResource(resId);
			ViewUtils.setViewSize(this, headerRight,0.07f, 0.07f);
			headerRight.setOnClickListener(onClick);
		}
		
		return headerRight;
	}
	
	/**
	 * The refresh listener and its four colors are set only when a listener is given; a null
	 * layout manager falls back to a vertical LinearLayoutManager, which is set before the
	 * adapter.
	 */
	protected void setupRecyclerView(
			SuperRecyclerView recyclerView,
			SwipeRefreshLayout.OnRefreshListener onRefreshListener,
			MultiTypeAdapter adapter,
			RecyclerView.LayoutManager lm,
            ItemClickCallbacks.OnItemClickCallback onItemClickListener) {
		if (onRefreshListener != null) {
			recyclerView.setRefreshListener(onRefreshListener);
			recyclerView.setRefreshingColorResources(
				    android.R.color.holo_orange_light, 
				    android.R.color.holo_blue_light,
				    android.R.color.holo_green_light, 
				    android.R.color.holo_red_light);
		}		
				
		if (lm != null)	
		    recyclerView.setLayoutManager(lm);
		else 
			recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.setAdapter(adapter);		
		if (onItemClickListener != null)
		    recyclerView.addOnItemTouchListener(onItemClickListener);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UerbTApplication.removeActivity(this);
	}

	/**
	 * RxPermissions emits one Boolean, true only when every requested permission is granted; this
	 * method only builds the dialog and stores it in alertDialog.
	 */
	protected Observable<Boolean> requestPermissionsWithDialog(final String desc, String... permissions) {
		DialogInterface.OnKeyListener keylistener = new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Consuming the first back press keeps the dialog open, together with
				// setCancelable(false), so it closes only through one of its two buttons.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
					return true;
				} else {
					return false;
				}
			}
		};
		alertDialog = new AlertDialog.Builder(context)
				.setTitle("权限申请")
				.setMessage(desc + "为必选项，开通后方可正常使用APP,请在设置中开启。")
				.setOnKeyListener(keylistener)
				.setCancelable(false)
				.setPositiveButton("去开启", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						SettingsLauncher.openAppSettings(activity);
					}
				})
				.setNegativeButton("结束", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int i) {
						showToast(desc + "权限未开启，不能使用该功能！");
					}
				})
				.create();

		RxPermissions rxPermissions = new RxPermissions(this);
		return rxPermissions.request(permissions);
	}}
