/*
 * Changes the teacher's password. commitListener checks the old, new and confirm fields in order,
 * then copies old and new into fields that ChangePasswordTask reads on its worker thread. The task
 * stops early when there is no network. Otherwise it shows progress, sends the stored teacher id
 * and password together with the typed values through TeacherApi2, and parses "status" and "info"
 * from the JSON reply. On "success" it opens Login, blanks the saved password and clears the
 * TeacherApi3 cache.
 */
package com.draroren.xqjyt.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.activity.Login;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.api.TeacherApi3;
import com.draroren.xqjyt.entity.StatusInfo;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import org.json.JSONObject;

public class ModifyPassword extends BaseActivity{
	private Context context;
	private TextView titleView;
	private TextView rightView;
	private TextView backView;
	private EditText oldPasswordEdit;
	private EditText newPasswordEdit;
	private EditText confirmPasswordEdit;
	private Button commitButton;

	/**
	 * Set on the UI thread just before the task starts and read in requestPasswordChange on the
	 * background thread.
	 */
	protected String oldPassword;
	protected String newPassword;
	
	private TeacherApi2 passwordService;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_modifypassword);
		context = this;
		passwordService = new TeacherApi2(getLocaleLanguage());

		initViews();
		setListeners();
		titleView.setText(R.string.title_pass_detail);
	}
	
	private void initViews(){
		rightView = findViewById(R.id.tv_right);
		rightView.setVisibility(View.INVISIBLE);
		backView = findViewById(R.id.tv_back);
		oldPasswordEdit = findViewById(R.id.edt_oldpass);
		newPasswordEdit = findViewById(R.id.edt_newpass);
		confirmPasswordEdit = findViewById(R.id.edt_newpass_confirm);
		commitButton = findViewById(R.id.btn_commit);
		titleView = findViewById(R.id.tv_title);
	}
	
	private void setListeners(){
		backView.setOnClickListener(backListener);
		// rightView is made invisible in initViews but still gets the same commit handler as the
		// button.
		rightView.setOnClickListener(commitListener);
		commitButton.setOnClickListener(commitListener);
	}

	/**
	 * 修改密码
	 */
	public class ChangePasswordTask extends AsyncTask<String, Object, StatusInfo> {

		@Override
		protected StatusInfo doInBackground(String... params) {
			return requestPasswordChange(params);
		}

		@Override
		protected void onPostExecute(StatusInfo result) {
			handleResult(result);
		}

		// 请求前调用
		@Override
		protected void onPreExecute() {
			int network = NetworkUtils.getNetworkType(context);
			if(network == 0){
                showToastById(R.string.network_connection_error);
				// Cancelling inside onPreExecute means doInBackground does not run and onCancelled
				// replaces onPostExecute. No progress dialog was shown on this path, so there is
				// nothing to dismiss.
				cancel(true);
			}else{
				showProgress(context, R.string.changing);
			}
		}

		protected StatusInfo requestPasswordChange(String... params) {
			String resultData = "";
			StatusInfo statusInfo = new StatusInfo();
			try {
				// Missing "teacherid" or "teacherpwd" preferences are sent as empty strings.
				resultData = passwordService.changePassword(LoginPrefs.prefs.getString("teacherid", ""),
						LoginPrefs.prefs.getString("teacherpwd", ""),oldPassword,newPassword );
				JSONObject jsonObj = new JSONObject(resultData);
				statusInfo.setInfo(jsonObj.getString("info"));
				statusInfo.setStatus(jsonObj.getString("status"));
			} catch (Exception e) {
			}
			// Any network or JSON exception is swallowed above, so the returned StatusInfo may
			// lack the info and status fields.
			return statusInfo;
		}

		protected void handleResult(StatusInfo result) {
			if (result != null) {
				// The progress dialog is dismissed and the server's info message is shown for
				// every reply, whether it reports success or failure.
				dismissProgress();
				showToast(result.getInfo());
				if ("success".equals(result.getStatus())) {
					finish();
					Intent intent=new Intent();
					intent.setClass(ModifyPassword.this, Login.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
					// The stored password is cleared only after a successful change, so the Login
					// screen opened above cannot reuse the old one.
					LoginPrefs.prefs.edit().putString("teacherpwd", "").apply();
					TeacherApi3.clearCache();
				}
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	};
	
	public View.OnClickListener backListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	}; 
	
	public View.OnClickListener commitListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The checks run in order and the first failing one shows its toast. For example, with
			// the old password filled, new "abc" and confirm "abd", the mismatch toast appears and
			// no request is sent.
			if(TextUtils.isEmpty(oldPasswordEdit.getText().toString())){
				showToastById(R.string.input_old_password_error);
			}else if(TextUtils.isEmpty(newPasswordEdit.getText().toString())){
				showToastById(R.string.input_new_password_error);
			}else if(TextUtils.isEmpty(confirmPasswordEdit.getText().toString())){
				showToastById(R.string.input_confirm_error);
			}else if(!TextUtils.isEmpty(confirmPasswordEdit.getText())
					&& !TextUtils.isEmpty(newPasswordEdit.getText())
					&& !confirmPasswordEdit.getText().toString().equals(newPasswordEdit.getText().toString())){
				showToastById(R.string.modify_password_error);
			}else{
				oldPassword = oldPasswordEdit.getText().toString(); 
				newPassword = newPasswordEdit.getText().toString();
				ChangePasswordTask changePasswordTask = new ChangePasswordTask();
				changePasswordTask.execute();
			}
		}
	}; 
	
}
