/*
 * Uploads one video, its thumbnail and a caption for a child in the background, and reports the
 * outcome on BabyNoteActivity. onStartCommand reads the intent extras and shows the progress
 * layout without a count. UploadVideoThread Base64-encodes the thumbnail and the video file and
 * hands them to DynamicApi with a callback. The callback turns the outcome into a status code
 * posted to the main-thread handler, which hides the progress, shows a toast, refreshes the list
 * on success and stops the service.
 */
package com.draroren.xqjyt.ctrl;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.draroren.xqjyt.activity.BabyNoteActivity;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadChildVideoService extends Service {
	private DynamicApi api;
	private String videoPath, videoPic, videoText, childId, isOpen;

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				BabyNoteActivity.uploadProgressLayout.setVisibility(View.GONE);
				// Codes from the callback: 1 accepted, 0 rejected by the server, -1 unreadable
				// reply, -2 request error or null reply.
				int status = (Integer) msg.obj;
				switch (status) {
				case 1:// 成功
					BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
					Toast.makeText(BabyNoteActivity.instance, "上传成功", Toast.LENGTH_SHORT).show();
					break;
				case 0:// 失败
					Toast.makeText(BabyNoteActivity.instance, "上传失败", Toast.LENGTH_SHORT).show();
					break;

				case -1:// JSON解析异常
					Toast.makeText(BabyNoteActivity.instance, "上传失败", Toast.LENGTH_SHORT).show();
					break;
				case -2:// 网络异常
					Toast.makeText(BabyNoteActivity.instance, "网络不稳定，上传失败", Toast.LENGTH_SHORT).show();
					break;
				}
				// the upload is over: the service ends itself
				stopSelf();
				break;
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The system language code is passed to the API.
		api = new DynamicApi( getLanguage());
		videoPath = intent.getStringExtra("videoPath");
		videoPic = intent.getStringExtra("videoPic");
		isOpen = intent.getStringExtra("isOpen");
		videoText = intent.getStringExtra("videoText");
		childId = intent.getStringExtra("childId");

		startUpload();
		// Not restarted after the process dies: the upload's data came only with this intent
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void startUpload() {
		BabyNoteActivity.uploadProgressLayout.setVisibility(View.VISIBLE);
		// A single video has no count to show, so the number is hidden.
		BabyNoteActivity.uploadNumText.setVisibility(View.INVISIBLE);
		new UploadVideoThread().start();
	}

	/**
	 * 图片转base64编码
	 * 
	 * @param imgPath
	 *            本地图片路径
	 * @return base64编码的图片
	 */
	public static String encodeImage(String imgPath) {
		// A null or empty path leaves bitmap null; compress then throws, the catch swallows it,
		// and the method returns null.
		Bitmap bitmap = null;
		if (imgPath != null) {
			if (imgPath.length() > 0) {
				bitmap = loadBitmap(imgPath);
			}
		}

		ByteArrayOutputStream out = null;
		String imageBase64Data = null;
		try {
			out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();

			// JPEG at quality 100, Base64 with CRLF line breaks.
			imageBase64Data = Base64.encodeToString(out.toByteArray(), Base64.CRLF);
		} catch (Exception e) {
		} finally {
			// Runs again after the close in the try; a second close of a ByteArrayOutputStream has
			// no effect.
			try {
				out.flush();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return imageBase64Data;
	}

	// 读取图片，失败时返回 null
	private static Bitmap loadBitmap(String imgPath) {

		// Any exception from decoding yields null instead of propagating.
		Bitmap bitmap = null;
		try {
			// 解析成bitmap
			bitmap = BitmapFactory.decodeFile(imgPath);
		} catch (Exception e) {
		}
		return bitmap;
	}
	
	protected String getLanguage(){
		Locale locale =  getResources().getConfiguration().locale; 
		return locale.getLanguage();
	}

	class UploadVideoThread extends Thread {

		@Override
		public void run() {
			// Base64编码视频缩略图
			String pic = encodeImage(videoPic);

			// 读取视频
			File file = new File(videoPath);
			try {
				FileInputStream in = new FileInputStream(file);
				// One read call fills the buffer, and only the count it returns is encoded, so the
				// 100 spare bytes are never sent.
				byte[] buffers = new byte[(int) file.length() + 100];
				int length = in.read(buffers);

				String data = Base64.encodeToString(buffers, 0, length, Base64.DEFAULT);

				// 开始上传
				api.addDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getString("nurseryid", ""), childId, 4, LoginPrefs.prefs.getInt("classid", 0), isOpen, videoText, pic, data, new StringCallback() {

					@Override
					public void onError(Call call, Exception e, int id) {
						handler.obtainMessage(1, -2).sendToTarget();
					}

					@Override
					public void onResponse(String response, int id) {
						// A null body counts as a network failure, the same as onError.
						if (response == null) {
							handler.obtainMessage(1, -2).sendToTarget();
						} else {
							try {
								JSONObject json = new JSONObject(response);
								// getString throws when status is missing, which lands in the
								// catch as code -1.
								String status = json.getString("status");
								if (status.equals("success")) {
									handler.obtainMessage(1, 1).sendToTarget();
								} else {
									handler.obtainMessage(1, 0).sendToTarget();
								}

							} catch (JSONException e) {
								e.printStackTrace();
								handler.obtainMessage(1, -1).sendToTarget();
							}
						}
					}
				});
			} catch (FileNotFoundException e1) {
				// A missing or unreadable file is only logged; no status message is posted.
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			}
		}
	}

}
