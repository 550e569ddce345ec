/*
 * Uploads a child's diary entry with its pictures in the background, one picture per request, and
 * updates the progress views held statically by BabyNoteActivity. With no pictures, a single
 * request posts the text alone. Otherwise each UploadImageThread sends one picture and posts its
 * index to the main-thread handler, which starts the thread for the next index, so requests never
 * overlap. picPaths, uploadedCount and startTime are shared by all threads of one start, and the
 * service stops itself after the last picture or the text-only request.
 */
package com.draroren.xqjyt.ctrl;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.activity.BabyNoteActivity;
import com.draroren.xqjyt.api.TeacherApi;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.ImageCompressor;

import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadChildImgService extends Service {
	private List<String> picPaths;
	private TeacherApi api;
	private ImageCompressor imageResizer;
	private long startTime;
	private int uploadedCount, isOpen;
	private String diary, childId;

	/**
	 * Created with the service on the main thread, so its messages run there and may touch the
	 * activity's views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				int index = (Integer) msg.obj;
				if (BabyNoteActivity.childId.equals(childId)) {
					BabyNoteActivity.uploadProgressLayout.setVisibility(View.VISIBLE);
				} else {
					BabyNoteActivity.uploadProgressLayout.setVisibility(View.GONE);
				}
				// Failed uploads do not raise uploadedCount, so they stay in the remaining count:
				// with 3 pictures and only the first accepted, this shows 2.
				BabyNoteActivity.uploadNumText.setText((picPaths.size() - uploadedCount) + "");

				// With 3 pictures, index 0 starts 1, index 1 starts 2, and index 2 ends the batch.
				if (index < picPaths.size() - 1) {
					index++;
					new UploadImageThread(index).start();
				} else if (index == picPaths.size() - 1) {
					BabyNoteActivity.uploadProgressLayout.setVisibility(View.GONE);
					BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
					stopSelf();
				}
				break;
			}
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		picPaths = intent.getStringArrayListExtra("pics");
		isOpen = intent.getIntExtra("isOpen", 0);
		// Drops a placeholder entry so it is not sent as a file; remove takes out only its first
		// occurrence.
		if (picPaths.contains("camera_default")) {
			picPaths.remove("camera_default");
		}
		diary = intent.getStringExtra("diary");
		childId = intent.getStringExtra("childId");
		uploadedCount = 0;

		api = new TeacherApi(getLanguage());
		// Seconds since the epoch, taken once so every picture of this start carries the same
		// value.
		startTime = System.currentTimeMillis() / 1000;
		imageResizer = new ImageCompressor();

		startUpload();
		// Not restarted after the process dies: the upload's data came only with this intent
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void startUpload() {
		if (picPaths.size() == 0) {
			new SubmitDiaryThread().start();
		} else {
			BabyNoteActivity.uploadProgressLayout.setVisibility(View.VISIBLE);
			BabyNoteActivity.uploadNumText.setText(picPaths.size() + "");
			new UploadImageThread(0).start();
		}
	}

	// 返回系统语言
	protected String getLanguage() {
		Locale locale = getResources().getConfiguration().locale;
		return locale.getLanguage();
	}

	class SubmitDiaryThread extends Thread {

		@Override
		public void run() {
			String result = api.addDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getString("nurseryid", ""), 4, LoginPrefs.prefs.getInt("classid", 0), null, childId, diary, null);
			Logger.d(LoginPrefs.prefs.getString("teacherid", "") + "  " + LoginPrefs.prefs.getString("nurseryid", "") + "  " + LoginPrefs.prefs.getInt("classid", 0) + "  " + childId + "  " + diary);
			Logger.d(result);
			if (result != null) {
				try {
					JSONObject resultObj = new JSONObject(result);
					String status = resultObj.optString("status");
					if (status.equals("success")) {
						BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// the upload is over: the service ends itself
			stopSelf();
		}
	}

	class UploadImageThread extends Thread {
		private int index;

		public UploadImageThread(int index) {
			this.index = index;
		}

		@Override
		public void run() {
			Bitmap bitmap = imageResizer.decodeScaled(picPaths.get(index), 896, 672);
			byte[] buffer = imageResizer.toBytes(bitmap);
			String pic = Base64Util.encode(buffer);
			// The picture's Base64 text and the batch time are joined with a fixed separator into
			// one field.
			String childPic = pic + "<=(@_@)=>" + startTime;
			String result = api.addDynamic(LoginPrefs.prefs.getString("teacherid", ""), LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getString("nurseryid", ""), 4, LoginPrefs.prefs.getInt("classid", 0), isOpen, childId, diary, childPic);

			if (result != null) {
				try {
					JSONObject resultObj = new JSONObject(result);
					String status = resultObj.optString("status");
					if (status.equals("success")) {
						uploadedCount++;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Posted whatever the result, so a failed picture does not stop the rest of the chain.
			handler.obtainMessage(1, index).sendToTarget();
		}
	}
}
