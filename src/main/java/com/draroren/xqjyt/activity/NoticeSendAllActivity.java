/*
 * Lets the user type a notice and send it to the class with the stored teacher id, password and
 * class id. A click on send checks that the text is not empty and starts SendNoticeTask. That task
 * checks the network, shows progress, sends the text in the background, then shows the server's
 * info and closes the screen. The sender object is built in onResume, before any click can happen,
 * and is then used from the background thread.
 */
package com.draroren.xqjyt.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.MessageSender;
import com.draroren.xqjyt.entity.StatusInfo;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeSendAllActivity extends BaseActivity {
	private EditText contentInput;
	private TextView cancelView;
	private TextView sendView;
	private TextView titleView;
	private String language;
	private MessageSender noticeApi;


	@Override
	protected void onResume() {
		super.onResume();
		// The sender is rebuilt with the current language on every resume, and onResume always
		// runs before any click can start a SendNoticeTask.
		language = getLocaleLanguage();
		noticeApi=new MessageSender(language);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notepad);

		initViews();
		bindListeners();

		// titleView is only assigned inside initViews, so this has to come after that call.
		titleView.setText(R.string.class_notice);
	}

	private void initViews() {
		sendView = findViewById(R.id.tv_right);
		sendView.setText(R.string.send);
		cancelView = findViewById(R.id.tv_back);
		cancelView.setText(R.string.cancel);
		// Removes any drawable on the back view, so cancel shows as plain text.
		cancelView.setCompoundDrawables(null, null, null, null);
		contentInput = findViewById(R.id.disp_txt);
		contentInput.setHint(R.string.notice_input_hint);
		titleView = findViewById(R.id.tv_title);
	}


	private void bindListeners() {
		cancelView.setOnClickListener(cancelListener);
		sendView.setOnClickListener(sendListener);
	}

	public View.OnClickListener cancelListener = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};

	public View.OnClickListener sendListener = new View.OnClickListener() {

		public void onClick(View v) {
			String notice = contentInput.getText().toString();
			// Only an exactly empty string is refused, so text made only of spaces is still sent.
			if (!notice.equals("")) {
				new SendNoticeTask(notice).execute();
			} else {
				showToastById(R.string.notices_null);
			}
		}

	};
	public class SendNoticeTask extends AsyncTask<String, Void, String>{

		private String detail;
		public SendNoticeTask(String notice) {
			this.detail = notice;
		}
		@Override
		protected void onPreExecute() {
			// 0 means no network connection
			if (NetworkUtils.getNetworkType(context) == 0) {
				showToastById(R.string.network_connection_error);
				// Cancelling here keeps doInBackground and onPostExecute from running, so the
				// screen stays open with the typed text.
				cancel(true);
			}else{
				showProgress(context, R.string.sending);
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// If nothing is stored, the id and password default to empty strings and the class id
			// to 0.
			return noticeApi.sendMessageToAll(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), detail,LoginPrefs.prefs.getInt("classid",0));
		}

		@Override
		protected void onPostExecute(String result) {
			showResult(result);
		}

		protected void showResult(String result) {
			dismissProgress();
			// A null reply shows a toast and leaves the screen open.
			if (result == null) {
				showToastById(R.string.have_no_new_content);
			} else if (result.isEmpty()) {
				// A network failure gives an empty reply: say so and keep the text to send again.
				showToastById(R.string.network_connection_error);
			} else {
				StatusInfo statusinfo = new StatusInfo();
				try {
					JSONObject json = new JSONObject(result);
					statusinfo.setInfo(json.optString("info"));
					showToast(statusinfo.getInfo());
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					// The screen closes whether or not the reply parses. Only a null or empty reply
					// keeps it open.
					finish();
				}
			}
		}

	}

}
