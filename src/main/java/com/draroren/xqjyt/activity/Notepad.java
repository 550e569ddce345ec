/*
 * Lets the user write a short text note and post it as a child's diary when a child_id extra was
 * passed, or as a class diary otherwise. Save starts NoteUploadTask, which builds its request from
 * LoginPrefs credentials and the typed content. onUploadResult shows a centred failure toast when
 * the request failed; on a success status it refreshes BabyNoteActivity or ClassNoteActivity and
 * closes the screen.
 */
package com.draroren.xqjyt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.entity.StatusInfo;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import org.json.JSONObject;

/**
 * 生长记录 写简单心情
 */
public class Notepad extends BaseActivity {
	private TextView titleView,rightButton,leftButton;
	private EditText contentEdit;
	private String childId;
	private Integer uploadType = 0;
	private DynamicApi apiClient;
	private String content = "";
	private String language;//语言
	
	/**
	 * apiClient is rebuilt on each resume with the current locale language, before the save button
	 * can be tapped.
	 */
	protected void onResume(){
		super.onResume();
		language=getLocaleLanguage();
		apiClient=new DynamicApi(language);
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notepad);//简单心情
		childId = getIntent().getStringExtra("child_id");
		
		bindViews();//控件初始化
		bindListeners();//事件监听初始化
		
		titleView.setText(R.string.growth_text);
	}
	
	//控件初始化
	private void bindViews(){
		rightButton = findViewById(R.id.tv_right);
		rightButton.setText(R.string.upload);
		leftButton = findViewById(R.id.tv_back);
		leftButton.setText(R.string.cancel);
		leftButton.setCompoundDrawables(null, null, null, null);
		contentEdit = findViewById(R.id.disp_txt);
		titleView=findViewById(R.id.tv_title);
	}
	
	//事件监听 初始化
	private void bindListeners(){
		leftButton.setOnClickListener(backClickListener);//返回
		rightButton.setOnClickListener(saveClickListener);//保存
	}
	
	//返回
	public View.OnClickListener backClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	//保存记录
	public View.OnClickListener saveClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			content = contentEdit.getText().toString();
			// Only an exactly empty string is rejected with have_not_write; text made only of
			// spaces still counts as content and is uploaded.
			if (content.equals("")) 
				Toast.makeText(Notepad.this, R.string.have_not_write, Toast.LENGTH_SHORT).show();
			else{//记录 发布
				NoteUploadTask asyncNotepad = new NoteUploadTask();
				// The empty String[] becomes AsyncTask's varargs array, so the String[] cast in
				// doInBackground holds; upload does not read its arguments.
				asyncNotepad.execute(new String[0]);//线程 发送记录至服务器
			}
		}
	};
	
	public class NoteUploadTask extends AsyncTask {
		/**
		 * The class id defaults to 0, and the id and password default to empty strings, when
		 * LoginPrefs holds no value.
		 */
		protected StatusInfo upload(String... arg0) {
			StatusInfo status = new StatusInfo();
			
			try {
				String response;
				if(childId!=null)
					response = apiClient.releaseChildDiary(
						LoginPrefs.prefs.getString("teacherid", ""),
						LoginPrefs.prefs.getString("teacherpwd", ""),
						childId, 
						LoginPrefs.prefs.getInt("classid", 0),
						content, 
						uploadType);
				else
					response = apiClient.releaseDiary(
							LoginPrefs.prefs.getString("teacherid", ""),
							LoginPrefs.prefs.getString("teacherpwd", ""),
							LoginPrefs.prefs.getInt("classid", 0),
							content, 
							uploadType);
				
				JSONObject jsonObj = new JSONObject(response);
				
				if(jsonObj!=null){
				 	status.setInfo(jsonObj.getString("info"));
				 	status.setStatus(jsonObj.getString("status"));
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, including a network error or a response that is not JSON or lacks
				// info or status, becomes a null status, which onUploadResult treats as failure.
				status = null;
			}

			return status;
		}

		/**
		 * With no network (type 0), the task is cancelled before it starts, so neither upload nor
		 * onPostExecute runs.
		 */
		protected void onPreExecute() {
			if (NetworkUtils.getNetworkType(context) == 0) {
				showToastById(R.string.network_connection_error);
				cancel(true);
			} else {
				showProgress(context, R.string.uploading);
			}
		}

		protected void onPostExecute(Object obj) {
			onUploadResult((StatusInfo) obj);
		}

		@Override
		protected StatusInfo doInBackground(Object... args) {
			return upload((String[]) args);
		}

		protected void onUploadResult(StatusInfo status) {
			dismissProgress();
			// A non-null status other than success neither closes the screen nor shows a message.
			if(status!=null){
				if (status.getStatus().equals("success")) {
					if(childId!=null){
						if(BabyNoteActivity.instance!=null)
							BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
					}else{
						if(ClassNoteActivity.instance!=null)
							ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
					}
					finish();
				}
			}
			else{
				Toast toast=Toast.makeText(Notepad.this, R.string.save_failure, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER,0,0);
				toast.show();
			}
		}
	}
}
