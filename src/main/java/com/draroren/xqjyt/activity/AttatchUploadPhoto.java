/*
 * Lets the user pick one photo, give it a title, and upload it as an attachment for a task and
 * index. The add button asks for camera and storage permissions, then opens the picker. The
 * picker's result replaces selectedPhotos and is shown in the preview. The upload button requires
 * a title first and a photo second. It then scales the photo, Base64-encodes it and posts it with
 * the login values from LoginPrefs. On a "success" reply the screen closes and sets result code 1
 * for the screen that started it.
 */
package com.draroren.xqjyt.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.AssessmentApi;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.ImageCompressor;
import com.draroren.xqjyt.utility.ViewUtils;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;
import com.zhy.http.okhttp.callback.StringCallback;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;

import me.iwf.photopicker.PhotoPicker;

import okhttp3.Call;

import org.json.JSONObject;

public class AttatchUploadPhoto extends BaseActivity {
	private TextView uploadButton;
	private EditText titleInput;
	private ImageView addButton;
	private AssessmentApi api;
	public Context context;
	@BindView(R.id.iv_preview)
	ImageView mIvPreview;
	private int taskId;
	private int zbId;
	Intent intent;
	/**
	 * Only index 0 is ever used. The list starts empty, so uploads are refused until a photo has
	 * been picked.
	 */
	ArrayList<String> selectedPhotos;
	private ImageCompressor imageUtil;

	/**
	 * The title is re-read from the input on each upload click.
	 */
	private String title = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_attach_upload);
		ButterKnife.bind(this);
		context = this;
		imageUtil = new ImageCompressor();
		intent = getIntent();
		taskId = intent.getIntExtra("taskId",0);
		zbId = intent.getIntExtra("zbId",0);
		api = new AssessmentApi();

		selectedPhotos = new ArrayList<>();

		initViews();
		setListeners();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void openPhotoPicker() {
		// The activity and alertDialog used in the callback are inherited fields, since this class
		// does not declare them.
		requestPermissionsWithDialog("相机、存储", Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
						.subscribe(new Consumer<Boolean>() {
								@Override
								public void accept(Boolean granted) throws Exception {
										if (granted) {
												// The picker is limited to one photo. Its result
												// comes back through onActivityResult with
												// PhotoPicker.REQUEST_CODE.
												PhotoPicker.builder().setPhotoCount(1).start(activity);
										} else {
												alertDialog.show();
										}
								}
						});
	}

		private void initViews() {
		titleInput = findViewById(R.id.disp_txt);
		addButton = findViewById(R.id.iv_attach_add);
		ViewUtils.setViewSize(context, addButton, 0.1f, 0.058f);
		setHeaderTitle(R.string.attach_upload_title);
		setBackButton("");
		uploadButton = setRightText(R.string.upload);
	}

	private void setListeners() {
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPhotoPicker();
			}
		});

		uploadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				title = titleInput.getText().toString();
				// The title is checked before the photo. With both missing, only the title message
				// is shown.
				if (TextUtils.isEmpty(title)) {
					showToastById(R.string.have_not_add_title);
				} else if (selectedPhotos.size() == 0) {
					showToastById(R.string.have_not_add_photos);
				} else {
					uploadPhoto();
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// The preview is loaded only if the path is an existing file. RGB_565 and the two
			// memory policies keep the bitmap out of Picasso's memory cache, so picking again
			// always decodes fresh.
			if (resultCode == Activity.RESULT_OK && requestCode == PhotoPicker.REQUEST_CODE) {
					if (data != null) {
							selectedPhotos = data.getStringArrayListExtra("SELECTED_PHOTOS");
							Logger.d((Object) selectedPhotos.get(0));
							File file = new File(selectedPhotos.get(0));
							if (file.exists() && file.isFile()) {
									Picasso.with(context).load(file).config(Bitmap.Config.RGB_565)
													.memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(mIvPreview);
							}
					}
			}
	}

 	private void uploadPhoto() {
		showProgress(this, R.string.please_wait);
		 	// Scale down the picked photo and encode it for upload
		 	Bitmap bitmap = imageUtil.decodeScaled(selectedPhotos.get(0), 896, 672);
		 	byte[] data = imageUtil.toBytes(bitmap);
		 	String pic = Base64Util.encode(data);
		api.uploadAttachment(LoginPrefs.prefs.getString("teacherid",""),
						LoginPrefs.prefs.getString("teacherpwd",""),
						LoginPrefs.prefs.getString("nurseryid",""),
						taskId+"",
						zbId+"",
						title,
						pic,
						new StringCallback() {
							@Override
							public void onResponse(String response, int id) {
								handleResponse(response,id);
							}

							public void handleResponse(String response, int id) {
								// Progress is dismissed before parsing, so it closes on any reply,
								// including one that is not JSON.
								dismissProgress();
								if (response != null) {
									try {
										JSONObject jsonObject = new JSONObject(response);
										showToast(jsonObject.optString("info"));
										if (jsonObject.optString("status").equals("success")) {
											// The caller refreshes on request code 1 regardless of
											// this result code.
											finish();
											setResult(1);
										}
									} catch (Exception e) {

									}
								}
							}

							@Override
							public void onError(Call call, Exception e, int id) {
								// A failed request is only logged and the progress closed. No
								// message is shown, and the screen stays open for another try.
								Logger.e(e,"上传失败");
								dismissProgress();
							}
						});
	}
}
