/*
 * Shows the children of the stored class in a grid and lets the user mark or cancel a child's
 * attendance. On each resume, LoadKindergartenTask fetches the child list from the server, or from
 * the local cache when there is no network, and parses it into Kindergarten items on the Teacher.
 * Tapping a child then checks the child's two flags. It shows a toast, starts an AttendanceTask
 * that marks the child, or asks for confirmation before starting one that cancels. A "success"
 * reply updates the tapped cell through the shared adapter, using selectedPosition to find it.
 */
package com.draroren.xqjyt.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.api.TeacherApi2;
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

public class CheckOut extends AbsListViewBaseActivity {

	private String teacherId;
	TextView titleView;
	TextView rightView;
	TextView backView;
	private String teacherPwd;
	/**
	 * Replaced on every successful load; the click listener and AttendanceTask.onResult both read
	 * whichever adapter was set last.
	 */
	public static ChildInOutAdapter adapter;
	private Context context;
	private CacheDao cache;
	private String title;
	private Teacher teacher = new Teacher();
	/**
	 * The background task appends parsed children here, and onResume swaps in a new list before
	 * each load, so reloads do not duplicate entries.
	 */
	ArrayList<Kindergarten> kindergartens = new ArrayList<Kindergarten>();
	List<Kindergarten> kindergartenList = new ArrayList<Kindergarten>();
	/**
	 * Set by the click listener and read later in AttendanceTask.onResult, so a result always
	 * updates the last tapped cell.
	 */
	int selectedPosition;
	private TeacherApi2 client;
	private int classId;
	private String classIdText;
	// key of the cached child list
	private int cacheKey = 7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
		title = getIntent().getStringExtra("title");
		client = new TeacherApi2(getLocaleLanguage());
		context = CheckOut.this;
		cache = CacheDaoHolder.getInstance(context);
		initViews();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	private void initViews() {
		SharedPreferences share = getSharedPreferences("loginok", MODE_PRIVATE);
		teacherId =share.getString("teacherid", "");
		teacherPwd = share.getString("teacherpwd", "");
		// Falls back to 1 when no class id is stored; the text form is sent with the child-list
		// request.
		classId = share.getInt("classid", 1);
		classIdText = classId+"";

		titleView = findViewById(R.id.tv_title);
		rightView=findViewById(R.id.tv_right);
		backView = findViewById(R.id.tv_back);
		gridView = (GridView) findViewById(R.id.gridview);
		titleView.setText(title);
		rightView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Runs on every resume, so the back listener is set again each time; it only closes the
	 * activity.
	 */
	private void loadData() {
		LoadKindergartenTask loadTask = new LoadKindergartenTask();
		loadTask.execute();
		backView.setOnClickListener(new View.OnClickListener() {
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

	/**
	 * Yields the Teacher holding the parsed list, or null when the reply cannot be parsed.
	 */
	public class LoadKindergartenTask extends AsyncTask<String, Void, Teacher> {
		boolean offline = false;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			// A network type of 0 counts as offline; the choice is made on the UI thread before
			// the background work starts.
			if (NetworkUtils.getNetworkType(context) == 0) {
				offline = true;
			} else {
				offline = false;
			}
			showProgress(context, R.string.progressing);
		}

		@Override
		protected Teacher doInBackground(String... params) {
			String dataString;
			// without network the last cached list is used
			if (offline) {
				dataString = cache.getDynamicCache(cacheKey);
			} else {
				dataString = client.getChildList(teacherId, teacherPwd, classIdText,
						LoginPrefs.prefs.getString("nurseryid", ""));
			}
			try {
				// Any failure here, such as a missing "array" key or a field that is not there,
				// returns null from the catch below, which leads to the network-error toast.
				JSONObject jsonObj = new JSONObject(dataString);
				if (jsonObj != null) {
					JSONArray jsonArray = jsonObj.getJSONArray("array");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = (JSONObject) jsonArray.opt(i);
						Kindergarten kindergarten = new Kindergarten();
						// The item's "id" is kept as the class id; later clicks send this value as
						// the child id.
						kindergarten.setClassId(item.getInt("id"));
						kindergarten.setClassName(item.getString("childname"));
                        // Each flag is true only when the field exactly equals its fixed status
                        // text, and false for any other value.
                        kindergarten.setIs_come("已签到".equals(item.getString("is_come")));
                        kindergarten.setIs_go("已签退".equals(item.getString("is_go")));
						// A JSON null avatar becomes an empty string, so the placeholder check
						// below covers both null and empty.
						String avatar = item.isNull("childavatar") ? "" : item
								.getString("childavatar");
						// placeholder when the child has no avatar
						if (avatar.equals("")){
							avatar = "123";
						}
						kindergarten.setChildeavatar(avatar);
						kindergartens.add(kindergarten);
					}
					// only a list that parsed replaces the cached one
					if (cache.hasDynamicCache(cacheKey)) {
						cache.updateDynamicCache(cacheKey, dataString);
					} else {
						cache.insertDynamicCache(cacheKey, dataString);
					}
					teacher.setKindergarden(kindergartens);
				}
			} catch (Exception e) {
				return null;
			}
			return teacher;
		}

		@Override
		protected void onPostExecute(Teacher result) {
			dismissProgress();
			// On a null result only a toast is shown, and the grid keeps its previous adapter and
			// items.
			if (result != null && result.getKindergarden() != null) {
				kindergartenList = result.getKindergarden();
				adapter = new ChildInOutAdapter(getApplicationContext(), kindergartenList, 2);
				((GridView) gridView).setAdapter(adapter);
				((GridView) gridView).setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						selectedPosition = position;
						Kindergarten item = (Kindergarten) adapter.getItem(selectedPosition);
						// Neither flag set: the child has no record to act on, so only a toast is
						// shown. Example: is_come false and is_go false shows have_not_sign_in.
						if(!item.getIs_come() && !item.getIs_go()){
							showToastById(R.string.have_not_sign_in);
						}else if(!item.getIs_go()){
							HashMap<String, String> data = new HashMap<String, String>();
							data.put("teacherid", teacherId);
							data.put("teacherpwd", teacherPwd);
							data.put("childid", ""
									+ kindergartenList
											.get(selectedPosition)
											.getClassId());
							data.put("attenstatus", "2");
							AttendanceTask task = new AttendanceTask(1, kindergartenList.get(selectedPosition).getClassId());
							task.execute("http://school.example/tmobile.php?s=/Scancode/attendance/");
						}else {
							AlertDialog alertDialog = new AlertDialog.Builder(CheckOut.this).create();
							alertDialog.setTitle(R.string.cancel_logout_or_not);
							alertDialog.setButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									HashMap<String, String> data = new HashMap<String, String>();
									data.put("teacherid", teacherId);
									data.put("teacherpwd", teacherPwd);
									data.put("childid", ""
											+ kindergartenList
											.get(selectedPosition)
											.getClassId());
									data.put("attenstatus", "2");
									AttendanceTask task = new AttendanceTask(0, kindergartenList.get(selectedPosition).getClassId());
									task.execute("http://school.example/tmobile.php?s=/Scancode/cancelattendance/");
								}
							});
							alertDialog.setButton2(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Choosing no sends nothing; the dialog simply closes.
									return;
								}
							});
							alertDialog.show();
							// Called after show, so tapping outside the dialog also dismisses it
							// without a request.
							alertDialog.setCanceledOnTouchOutside(true);
						}
					}
				});
			} else {
                showToastById(R.string.network_connection_error);
			}
		}

		@Override
		protected void onCancelled() {
			dismissProgress();
			super.onCancelled();
		}
	}

	/**
	 * checkStatus 0 cancels and 1 marks attendance for childId, and on success the cell at
	 * selectedPosition is updated.
	 */
	public class AttendanceTask extends
			AsyncTask<String, Void, StatusInfo> {
		private int checkStatus;
		private int childId;

		public AttendanceTask(int checkStatus, int childId) {
			this.checkStatus = checkStatus;
			this.childId = childId;
		}

		@Override
		protected void onPreExecute() {
			// Without a network the task is cancelled before any request, so no progress dialog
			// appears.
			if (NetworkUtils.getNetworkType(context) == 0) {
				showToastById(R.string.network_connection_error);
				cancel(true);
			} else {
				showProgress(context, R.string.submitting);
			}
		}

		@Override
		protected StatusInfo doInBackground(String... params) {
			StatusInfo statusinfo = new StatusInfo();
			try {
				String dataString = null;
				// These calls read the class id (default 0) and nursery id from LoginPrefs, not
				// from the "loginok" preferences used for the list.
				switch (checkStatus) {
				case 0:
					dataString = client.cancelAttendance(teacherId, teacherPwd,
							childId + "", "2",
							LoginPrefs.prefs.getInt("classid", 0),
							LoginPrefs.prefs.getString("nurseryid", ""));
					break;
				case 1:
					dataString = client.markAttendance(teacherId, teacherPwd,
							childId + "", "2",
							LoginPrefs.prefs.getInt("classid", 0),
							LoginPrefs.prefs.getString("nurseryid", ""));
					break;
				default:
					break;
				}
				// A null reply, or a checkStatus other than 0 or 1, gives a null result, and
				// onResult then changes nothing.
				if (dataString == null) {
					statusinfo = null;
				} else {
					JSONObject jsonObj = new JSONObject(dataString);
					statusinfo.setInfo(jsonObj.getString("info"));
					statusinfo.setStatus(jsonObj.getString("status"));
				}
			} catch (Exception e) {
			}
			return statusinfo;
		}

		@Override
		protected void onPostExecute(StatusInfo result) {
			onResult(result);
		}

		protected void onResult(StatusInfo result) {
			dismissProgress();
			// Only a "success" status changes the grid: a cancel passes true and a mark passes
			// false, both with mode 2.
			if (result != null && "success".equals(result.getStatus())) {
				switch (checkStatus) {
				case 0:
					adapter.updateCheckState(selectedPosition, true, 2);
					break;
				case 1:
					adapter.updateCheckState(selectedPosition, false, 2);
					break;
				default:
					break;
				}
			}
		}
	}
}
