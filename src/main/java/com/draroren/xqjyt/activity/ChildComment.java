/*
 * Shows the children of the stored class in a grid, and tapping one opens CommentActivity with
 * that child's id, name and this screen's title. LoadChildListTask runs once from onCreate. It
 * takes the list from the server, or from the local cache when offline, stores the raw reply in
 * the cache, and parses it into Kindergarten items on the Teacher. When no list is produced, an
 * empty-state image replaces the grid.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.ChildInOutAdapter;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.entity.Kindergarten;
import com.draroren.xqjyt.entity.Teacher;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChildComment extends AbsListViewBaseActivity {

    private static final String TAG = ChildComment.class.getSimpleName();

	private String teacherId;
	TextView titleView;
	TextView rightView;
	private String teacherPwd;
	/**
	 * Built in mode 0, unlike the attendance screen.
	 */
	private ChildInOutAdapter adapter;
	private Context context;
	private CacheDao cache;
	private String title;
	private Teacher teacher = new Teacher();
	ArrayList<Kindergarten> kindergartens = new ArrayList<Kindergarten>();
	List<Kindergarten> kindergartenList = new ArrayList<Kindergarten>();
	private TeacherApi2 client;
	private int classId;
	private String classIdText;
	// key of the cached child list
	private int cacheKey = 7;

    /**
     * Filled by ButterKnife.bind in onCreate through the generated binding class.
     */
    @BindView(R.id.iv_empty)
    ImageView mIvEmpty;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gridview);
        // Must follow setContentView so the iv_empty view exists when the binding looks it up.
        ButterKnife.bind(this);
		title = getIntent().getStringExtra("title");
		client = new TeacherApi2(getLocaleLanguage());
		SharedPreferences share = getSharedPreferences("loginok", MODE_PRIVATE);
		teacherId =share.getString("teacherid", "");
		teacherPwd = share.getString("teacherpwd", "");
		// Defaults to 0 here, and the text form is sent with the list request.
		classId = share.getInt("classid", 0);
		classIdText = classId+"";
		context = ChildComment.this;
		cache = CacheDaoHolder.getInstance(context);
		initViews();
		loadData();
		titleView.setText(title);
		rightView.setVisibility(View.INVISIBLE);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a progress dialog that a still-running load may have left open when the activity
        // goes away.
        dismissProgress();
    }

	private void initViews() {
		titleView = findViewById(R.id.tv_title);
		rightView=findViewById(R.id.tv_right);
        setBackButton("");
		gridView = (GridView) findViewById(R.id.gridview);
	}

	private void loadData() {
		LoadChildListTask loadTask = new LoadChildListTask();
		loadTask.execute("http://school.example/tmobile.php?s=/Scancode/childlist/");
	}

	private void showKindergartens(List<Kindergarten> kdgList) {
		adapter = new ChildInOutAdapter(getApplicationContext(), kdgList, 0);
		((GridView) gridView).setAdapter(adapter);
	}

    /**
     * Shows exactly one of the empty image and the grid.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            mIvEmpty.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.GONE);
        } else {
            mIvEmpty.setVisibility(View.GONE);
            gridView.setVisibility(View.VISIBLE);
        }
    }

	public class LoadChildListTask extends AsyncTask<String, Void, Teacher> {
		boolean offline = false;

		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			if (NetworkUtils.getNetworkType(context) == 0) {
				offline = true;
			} else {
				offline = false;
			}
			showProgress(context, R.string.progressing);
		}

		@Override
		protected Teacher doInBackground(String... params) {
			try {
				String dataString;
				// without network the last cached list is used
				if (offline) {
					dataString = cache.getDynamicCache(cacheKey);
				} else {
					dataString = client.getChildList(teacherId, teacherPwd,
							classIdText,
							LoginPrefs.prefs.getString("nurseryid", ""));
				}
				// Logs the raw reply as JSON before it is cached or parsed.
				com.orhanobut.logger.Logger.json(dataString);

				try {
					// The cache is written before parsing, so a reply that fails to parse still
					// replaces the cached list.
					if (cache.hasDynamicCache(cacheKey)) {
						cache.updateDynamicCache(cacheKey, dataString);
					} else {
						cache.insertDynamicCache(cacheKey, dataString);
					}
					JSONObject jsonObj = new JSONObject(dataString);
					if (jsonObj != null) {
						JSONArray jsonArray = jsonObj.getJSONArray("array");
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject item = (JSONObject) jsonArray.opt(i);
							Kindergarten kindergarten = new Kindergarten();
							// The id is read as a string and parsed, so a non-numeric id throws
							// into the inner catch.
							kindergarten.setClassId(Integer.parseInt(item
									.getString("id")));
							kindergarten.setClassName(item
									.getString("childname"));
							kindergarten
									.setIs_come("已签到".equals(item
											.getString("is_come")));
							kindergarten
									.setIs_go("已签退".equals(item
											.getString("is_go")));
							String avatar = item.isNull("childavatar") ? ""
									: item.getString("childavatar");
							// placeholder when the child has no avatar
							if (avatar.equals(""))
								avatar = "123";
							kindergarten.setChildeavatar(avatar);
							kindergartens.add(kindergarten);
						}
						teacher.setKindergarden(kindergartens);
					}
				} catch (Exception e) {
					com.orhanobut.logger.Logger.e(e, "");
					showToast("暂无信息!");
				}
			} catch (Exception e) {
				com.orhanobut.logger.Logger.e(e, "");
                showToastById(R.string.network_connection_error);
			}
			// The teacher object is returned even after an error, never null, so showResult only
			// checks its list.
			return teacher;
		}

		@Override
		protected void onPostExecute(Teacher result) {
			showResult(result);
		}

		protected void showResult(Teacher result) {
			dismissProgress();
			// A null list shows the empty image, while an empty but non-null list still shows the
			// grid with no cells.
			if (result.getKindergarden() != null) {
				kindergartenList = result.getKindergarden();
				showKindergartens(kindergartenList);
				((GridView) gridView)
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {

								Intent intent = new Intent(ChildComment.this, CommentActivity.class);
								// The child id is passed as a string extra.
								intent.putExtra("childid", "" + kindergartenList.get(position)
										.getClassId());
								intent.putExtra("childname", kindergartenList.get(position).getClassName());
								intent.putExtra("title", title);
								startActivity(intent);
							}
						});
                setEmptyState(false);
			} else {
                setEmptyState(true);
			}
		}

		@Override
		protected void onCancelled() {
			dismissProgress();
			super.onCancelled();
		}
	}
}
