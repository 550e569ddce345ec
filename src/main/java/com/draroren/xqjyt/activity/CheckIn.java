/*
 * Shows the children of the logged-in teacher's class in a grid and records check-in or its
 * cancellation per child. Credentials and class id come from the "loginok" preferences in
 * initViews; every onResume starts LoadClassListTask, which fetches the list from TeacherApi2 (or
 * from cache slot cacheId when offline), parses it, stores it back in the cache and builds the
 * static adapter. A tap on a child who is not checked in starts AttendanceTask in mode 1 right
 * away; a tap on one who is asks first, then starts mode 0. Both flows share kindergartens,
 * kindergartenList and selectedPosition, and the task's reply updates the adapter row at
 * selectedPosition.
 */
package com.draroren.xqjyt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.ChildInOutAdapter;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.entity.Kindergarten;
import com.draroren.xqjyt.entity.StatusInfo;
import com.draroren.xqjyt.entity.Teacher;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CheckIn extends AbsListViewBaseActivity 
{
	private static final String TAG = CheckIn.class.getSimpleName();
	private String title;
	private Context context;
	private TextView titleView, rightView, backView;
	int selectedPosition;    
	
	private String teacherId, teacherPwd;
	private int classId;
	private String classIdText;
	public static ChildInOutAdapter adapter;
	private CacheDao dataCache;
	private TeacherApi2 apiClient;
	private Teacher teacher = new Teacher();
	ArrayList<Kindergarten> kindergartens= new ArrayList<Kindergarten>();
	List<Kindergarten> kindergartenList = new ArrayList<Kindergarten>();
	// cache slot for this screen's child list
	private int cacheId = 7;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");		
		apiClient = new TeacherApi2(getLocaleLanguage());
		this.context=this;
		dataCache = CacheDaoHolder.getInstance(this.context);
		initViews();	
	    
	    DisplayMetrics displayMetrics=new DisplayMetrics();
	    this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);	   	    
	}		
	
	private void initViews()
	{
		titleView = findViewById(R.id.tv_title);
		
		rightView = findViewById(R.id.tv_right);
		backView = findViewById(R.id.tv_back);
		listView = (GridView) findViewById(R.id.gridview);
		
		titleView.setText(title);
		rightView.setVisibility(View.INVISIBLE);
		
		// classId defaults to 1 when the preference is absent; its string form is what
		// getChildList receives.
		SharedPreferences share = this.getSharedPreferences("loginok", MODE_PRIVATE);		
		teacherId = share.getString("teacherid", "");
		teacherPwd = share.getString("teacherpwd", "");
		classId = share.getInt("classid", 1);
		classIdText = classId + "";
	}

	
	/**
	 * Called from each onResume, so the list reloads whenever the screen returns to the front.
	 */
	private void loadData()
	{
		LoadClassListTask loadTask = new LoadClassListTask();
		loadTask.execute();        
		
		backView.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();			
			}    		
    	});				
	}
	
	@Override
	public void onResume() {
		super.onResume();		
		// a fresh list for the reload; the grid keeps showing the last one until the reply
		kindergartens = new ArrayList<Kindergarten>();
		loadData();
	}
	
	private View.OnClickListener checkInClickListener = new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
           int i = v.getId();
			HashMap<String, String> data = new HashMap<String, String>();
			data.put("teacherid", teacherId);
			data.put("teacherpwd", teacherPwd);	   			
			data.put("childid", kindergartens.get(i-1).getClassId() + "");
			data.put("attenstatus", "1");	
			AttendanceTask task = new AttendanceTask(1, kindergartens.get(i-1).getClassId());
	    	task.execute(new String[] {"http://kindergarten.example/tmobile.php?s=/Scancode/attendance/"});	    			
		}
	};
	
	public class LoadClassListTask extends AsyncTask<String, Integer, Teacher>
    {	    		    
		boolean offline = false;
    	@Override
    	protected Teacher doInBackground(String... params) 
    	{
    		return fetchClassList(params);    		
    	}
    	
		@Override
		protected void onPostExecute(Teacher result) {			
			onClassListLoaded(result);
		}
		
		@Override
		protected void onPreExecute() {
			// The network type is read on the UI thread before the background work starts; a type
			// of 0 makes fetchClassList read the cached copy instead of calling the API.
			if (NetworkUtils.getNetworkType(context) == 0)
				offline = true;
			else
				offline = false;		
				
		    showProgress(context, R.string.progressing);
		}
				
	    /**
	     * Parsed children are appended to kindergartens, which onResume replaces with an empty
	     * list, so a reload does not duplicate rows. Any exception, such as missing JSON keys or
	     * an unparsable string, makes the result null.
	     */
	    protected Teacher fetchClassList(String... params)	    
	    {	       
	        try {
	        	String dataString;
	    		if (offline)
	    			dataString = dataCache.getDynamicCache(cacheId);	    		
	    		else 
	    			dataString = apiClient.getChildList(teacherId, teacherPwd, classIdText, 
	    					LoginPrefs.prefs.getString("nurseryid", ""));
			    JSONObject jsonObj = new JSONObject(dataString);
			    if (jsonObj != null) {
			        JSONArray jsonArray = jsonObj.getJSONArray("array");				 		
					            
					 for (int i = 0; i < jsonArray.length(); i++) {
					    JSONObject item = (JSONObject) jsonArray.opt(i);			        					
					    Kindergarten kindergarten = new Kindergarten();
					
						kindergarten.setClassId(item.getInt("id"));
						kindergarten.setClassName(item.getString("childname"));
						// Each flag is true only when the field equals the server's exact status
						// text; any other value, including an empty one, counts as false.
						kindergarten.setIs_come(item.getString("is_come").equals("已签到"));
						kindergarten.setIs_go(item.getString("is_go").equals("已签退"));
						String avatar = item.isNull("childavatar") ? "" : item.getString("childavatar");
                        // A null or empty avatar becomes a fixed non-empty string, so no row
                        // carries an empty avatar.
                        if(avatar.equals("")){
                        	avatar="123";
                        }
                        kindergarten.setChildeavatar(avatar);
						kindergartens.add(kindergarten);				
					 } 					 
					 // only a list that parsed replaces the cached one
					 if (dataCache.hasDynamicCache(cacheId)) {
					 	dataCache.updateDynamicCache(cacheId, dataString);
					 } else
					 	dataCache.insertDynamicCache(cacheId, dataString);
					
					 // The same Teacher instance is reused across loads; each successful parse
					 // replaces its list.
					 teacher.setKindergarden(kindergartens);	
				 }		
	        } catch (Exception e) {
	        	return null;
	        }
	        
	        return teacher;
	    }

		/**
		 * A null result, from a failed request, bad JSON or an empty offline cache, shows the
		 * network error toast and leaves the current grid unchanged.
		 */
		protected void onClassListLoaded(Teacher result)
		{
		    dismissProgress();
			if (result != null && result.getKindergarden() != null) {
				kindergartenList = result.getKindergarden();	
	            adapter = new ChildInOutAdapter(getApplicationContext(),kindergartenList,1);
				((GridView) listView).setAdapter(adapter);
		        ((GridView) listView).setOnItemClickListener(new AdapterView.OnItemClickListener() {
		        
					@Override
					public void onItemClick(
							AdapterView<?> parent,
							View view,
							int position,
							long id) 
					{
						// The tapped position is stored in the field so the dialog callback and
						// AttendanceTask.onAttendanceResult use the same row.
						selectedPosition = position;
						Kindergarten kindergarten = (Kindergarten) adapter.getItem(selectedPosition);
						// A child already checked in gets a confirmation dialog whose yes button
						// cancels the check-in (mode 0); "no" and a touch outside close it without
						// a request.
						if (kindergarten.getIs_come()) {
						    AlertDialog  alertDialog =  new AlertDialog.Builder(CheckIn.this).create();
							alertDialog.setTitle(getResources().getString(R.string.cancel_check_or_not));						
							alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {								
								@Override
								public void onClick(DialogInterface dialog, int whichButton) {
									HashMap<String, String> data = new HashMap<String, String>();
									data.put("teacherid", teacherId);
									data.put("teacherpwd", teacherPwd);
									data.put("childid", kindergartenList.get(selectedPosition).getClassId() + "");
									data.put("attenstatus", "1");	
									AttendanceTask task = new AttendanceTask(0, kindergartenList.get(selectedPosition).getClassId());
									task.execute(new String[] {"http://kindergarten.example/tmobile.php?s=/Scancode/cancelattendance/"});			        						        						      			   								              
								}
							});
							 
							alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					        
								@Override
								public void onClick(DialogInterface dialog, int which) {
					        	
								}
							});						        
							alertDialog.show(); 
							alertDialog.setCanceledOnTouchOutside(true);
						} else {
							// A child not checked in is marked at once in mode 1, with no
							// confirmation.
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("teacherid", teacherId);
							data.put("teacherpwd", teacherPwd);
							data.put("childid", kindergartenList.get(selectedPosition).getClassId() + "");
							data.put("attenstatus", "1");	
							AttendanceTask task = new AttendanceTask(1, kindergartenList.get(selectedPosition).getClassId());
							task.execute(new String[] {"http://kindergarten.example/tmobile.php?s=/Scancode/attendance/"});	
						}					
					}        
		        });
			} else
			    showToastById(R.string.network_connection_error);		
		}
		
		@Override
		protected void onCancelled() {
			dismissProgress();
			super.onCancelled();
		}
    }	
	
	/**
	 * checkStatus chooses the request: 0 cancels a check-in, 1 records one; childId is the id
	 * parsed from the list's "id" field.
	 */
	public class AttendanceTask extends AsyncTask<String, Integer, StatusInfo>
    {
    	private int checkStatus;
    	private int childId;
    	
    	public AttendanceTask(int checkStatus, int childId) {
    		this.checkStatus = checkStatus;
    		this.childId = childId;
    	}
    	
	    @Override
	    protected StatusInfo doInBackground(String... params) {
	    	return requestAttendance(params);
	    }
	
	    @Override
	    protected void onPostExecute(StatusInfo result) {
	        onAttendanceResult(result);
	    }

	    @Override
	    protected void onPreExecute() {
	    	// Cancelling here means onPostExecute is not called, so no progress dialog is shown
	    	// and none needs dismissing.
	    	if (NetworkUtils.getNetworkType(context) == 0) {
	    		showToastById(R.string.network_connection_error);
	    		this.cancel(true);	  
	    	} else 
	    	    showProgress(context, R.string.progressing);
		}

		
	    /**
	     * A null reply returns null; an exception returns a StatusInfo holding whatever fields
	     * were set before it, and onAttendanceResult ignores it unless its status is exactly
	     * "success".
	     */
	    protected StatusInfo requestAttendance(String... params) {
	    	StatusInfo statusinfo = new StatusInfo();
	        try {
	        	final String methodName = "1";
	        	String dataString = null;
	        	switch (checkStatus) {
	        	case 0:        	
	        		dataString = apiClient.cancelAttendance(teacherId, teacherPwd, childId + "", methodName, 
	        				LoginPrefs.prefs.getInt("classid", 0), LoginPrefs.prefs.getString("nurseryid", ""));
	        	    break;
	        	case 1:        	
	        		dataString = apiClient.markAttendance(teacherId, teacherPwd, childId + "", methodName, 
	        				LoginPrefs.prefs.getInt("classid", 0), LoginPrefs.prefs.getString("nurseryid", ""));
	        	    break;
	        	}
	        	        	
	        	if(dataString == null) {
	        		return null;
	        	} else {
	        		JSONObject jsonObj = new JSONObject(dataString);		      	        		        		        		        		 
	        		statusinfo.setInfo(jsonObj.getString("info"));            
	        		statusinfo.setStatus(jsonObj.getString("status"));   	        		
	        		return statusinfo;
	        	}        
	           
	        } catch (Exception e) { }
			return statusinfo;
	    }
	
		/**
		 * After a "success" reply, the adapter row at the current selectedPosition is updated,
		 * passing true after a cancel (mode 0) and false after a check-in (mode 1); any other
		 * reply only closes the progress dialog.
		 */
		protected void onAttendanceResult(StatusInfo result) {
			dismissProgress();	
			if (result != null && "success".equals(result.getStatus())) {
				switch (checkStatus) {
	        	case 0:
	        		adapter.updateCheckState(selectedPosition, true, 1);
	        	    break;
	        	case 1:
	        		adapter.updateCheckState(selectedPosition, false, 1);
	        	    break;
	        	}  
			}
		}
    }			
}
