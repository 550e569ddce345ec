/*
 * Lets the user build a class growth post from up to 20 picked photos or one recorded video, with
 * an optional text of at most 150 characters and a label, then hands the post to a background
 * upload service and closes. onCreate creates the photoPaths list and the adapter, wires the
 * listeners and starts LoadClassListTask, which fills the label choices from the class list
 * request. Results from the photo picker and the video recorder arrive in onActivityResult, which
 * switches the screen between the add button, the photo grid and the video preview. The preview
 * plays through a MediaPlayer that is created for each video result and prepared only once the
 * TextureView's surface appears. The submit listener uses the video service when videoMode is set
 * and a path exists, and the image service otherwise.
 */
package com.draroren.xqjyt.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.TextureView;
import android.view.TextureView.SurfaceTextureListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orhanobut.logger.Logger;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.adapter.GrowthPicAdapter;
import com.draroren.xqjyt.api.TeacherApi;
import com.draroren.xqjyt.ctrl.SelectPicPopupWindow;
import com.draroren.xqjyt.ctrl.UploadClassImgService;
import com.draroren.xqjyt.ctrl.UploadClassVideoService;
import com.draroren.xqjyt.entity.HomeInfoBean;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.NetworkUtils;
import com.draroren.xqjyt.utility.SdCardUtil;
import com.draroren.xqjyt.utility.ViewUtils;
import com.draroren.xqjyt.widget.FullyGridLayoutManager;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import me.iwf.photopicker.PhotoPicker;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发成长相册
 */
public class TakeClassPhoto extends BaseActivity implements OnCompletionListener, SurfaceTextureListener,
		OnClickListener {


	private EditText descriptionInput;


	
	private RecyclerView selectedPicsGrid;
	
	private GrowthPicAdapter photoAdapter;



	private TextView textSizeTip;

	


	/**
	 * Paths chosen in the picker, plus a trailing "camera_default" entry while 1 to 19 are held;
	 * onActivityResult swaps in the picker's own list and hands that same object to the adapter
	 * through setPaths.
	 */
	ArrayList<String> photoPaths;

	private TextView titleText;

	private ImageView addButton;

	private TextView  labelText;

	private TextView rightText;

	private TextView labelValue;

	private LinearLayout labelContent;

	/**
	 * Millisecond timestamp string set in onCreate and sent as imageIndex to SelectPicPopupWindow.
	 */
	String tempId;
	

	private FullyGridLayoutManager gridLayoutManager;

	private TeacherApi classApi;
	
	/**
	 * Built in parseClassList in the same order as labelBeans, so one dialog index gives both the
	 * name and the id; it stays null until that parse succeeds.
	 */
	private String [] labelNames;

	private String diaryText="";
	
	private List<HomeInfoBean> labelBeans=new ArrayList<HomeInfoBean>();

	/**
	 * Sent with every upload, and stays 5 unless a label is picked in the dialog.
	 */
	private int labelId=5;

	private boolean videoMode=false;
	// set on submit, when an upload service takes the record over
	private boolean uploadStarted=false;

	private MediaPlayer mediaPlayer;

	private FrameLayout previewParent;

	private TextureView previewTexture;

	private ImageView playButton;
	
	private ImageView previewImage;

	/**
	 * Set, together with videoImagePath, from the recorder's result under request code 3; a
	 * non-null value is what lets submit choose the video service.
	 */
	private String videoPath;

	private String videoImagePath;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_takephoto);
		
		classApi=new TeacherApi(getLocaleLanguage());

		tempId = System.currentTimeMillis() + "";
		
		photoPaths=new ArrayList<>();
		
		photoAdapter=new GrowthPicAdapter(this, photoPaths);


		initViews();

		bindListeners();
		
		new LoadClassListTask().execute();
	}

	private void initViews() {
		setBackButton("");
		previewParent=findViewById(R.id.preview_video_parent);

		rightText=findViewById(R.id.tv_right);
		rightText.setText(R.string.upload);


		descriptionInput = findViewById(R.id.disp_txt);
		titleText=findViewById(R.id.tv_title);

		selectedPicsGrid=findViewById(R.id.myGrid);
		ViewUtils.setViewScale(context, selectedPicsGrid, 0.76f);
		gridLayoutManager=new FullyGridLayoutManager(context, 4);
		selectedPicsGrid.setLayoutManager(gridLayoutManager);

		selectedPicsGrid.setAdapter(photoAdapter);
		titleText.setText(R.string.growth_photo);
		
		addButton=findViewById(R.id.iv_add);
		ViewUtils.setViewSize(context, addButton, 0.178f, 0.178f);

		labelText=findViewById(R.id.tv_label);
		labelValue=findViewById(R.id.tv_label_content);
		
		labelContent=findViewById(R.id.ll_label_content);
		labelContent.setVisibility(View.VISIBLE);


		previewImage=findViewById(R.id.iv_preview);
		textSizeTip=findViewById(R.id.tv_text_size_tip);
	}

	private void bindListeners() {

		rightText.setOnClickListener(submitListener);

		photoAdapter.setOnItemClickListener(photoItemListener);
		
		addButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
			final String[] items=new String[]{"相册","短视频","文字","语音"};
			new AlertDialog.Builder(context).setItems(items, new AlertDialog.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, final int which) {
					// Every choice first asks for the camera, storage and recording permissions
					// together; which is final so that the later callback can switch on it once
					// the grant arrives.
					requestPermissionsWithDialog("相机、存储、录音",
							Manifest.permission.CAMERA,
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.RECORD_AUDIO).subscribe(new Consumer<Boolean>() {
						@Override
						public void accept(@NonNull Boolean grant) throws Exception {
							if (grant) {
								Logger.d("已获取权限");
								switch (which) {
									case 0:
										videoMode=false;
										openPhotoPicker();
										break;
									case 1:
										if (SdCardUtil.hasSdCard()){
											Intent intent=new Intent(context,VideoRecordActivity.class);
											startActivityForResult(intent, 3);
											// Video mode is set only once the recorder is actually
											// launched. Picking the album option sets it back to
											// false, so the last choice decides which upload
											// service runs, once a recording has given a path.
											videoMode=true;
										}else{
											showToastById(R.string.no_sd_error);
										}
										break;
									case 2:
										// Text and voice posts have their own screens, so this one
										// finishes after starting either of them.
										startActivity(new Intent(context, Notepad.class));
										finish();
										break;
									case 3:
										startActivity(new Intent(context, MakeAudio.class));
										finish();
										break;
									default:
										break;
								}
							} else {
								Logger.d("没有权限");
								alertDialog.show();
							}
						}
					});
				}
			}).create().show();
			}
			
		});

		labelText.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(context).setItems(labelNames, new android.content.DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						labelValue.setVisibility(View.VISIBLE);
						labelValue.setText(labelNames[which]);
						// The index matches labelBeans because labelNames was filled from it in
						// the same order.
						labelId=labelBeans.get(which).id;
					}

				}).create().show();
			}
		});

		descriptionInput.addTextChangedListener(new TextWatcher() {
			private CharSequence lastText;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				lastText=s;

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
		}

		String countText;
		
		// Counts characters against the 150 limit that submit enforces: 0 clears the tip, 42 shows
		// "42/150", and 151 shows "151/150" with the count in red through Html.fromHtml.
		public void afterTextChanged(Editable s) {
			int contentSize=s.length();
			if(contentSize<=150){
				if(contentSize==0){
					textSizeTip.setText("");
				}else{
					countText=contentSize+"/150";
					textSizeTip.setText(countText);
				}
			}else{
				countText="<font color='#ff0000'>"+contentSize+"</font>"+"/150";
				textSizeTip.setText(Html.fromHtml(countText));
			}
		}
	});
	}


	private void openPhotoPicker() {
		// Passes the current selection so the picker opens with it preselected, caps it at 20, and
		// returns under PhotoPicker.REQUEST_CODE; the add tile must already be out of the list.
		me.iwf.photopicker.PhotoPicker.builder().setPhotoCount(20).setSelected(photoPaths).setGridColumnCount(3).start(this);
	}

	
	@Override
	protected void onStop() {
		// Pauses a playing preview when the screen leaves view; the player itself is kept until
		// onDestroy releases it.
		if(mediaPlayer!=null){
		if(mediaPlayer.isPlaying()){
			mediaPlayer.pause();
			playButton.setVisibility(View.GONE);
		}
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stopped only when the screen is left without a submit: an upload that it started runs
		// on after the finish() that follows, and its service ends itself.
		if(!uploadStarted){
			stopService(new Intent(context,UploadClassImgService.class));
			stopService(new Intent(context,UploadClassVideoService.class));
		}
		if(mediaPlayer!=null){
			// Releases whichever player initVideoPreview created last.
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// 233：图片选择器返回
			if (requestCode == PhotoPicker.REQUEST_CODE) {
				photoPaths = data.getStringArrayListExtra("SELECTED_PHOTOS");
				photoAdapter.setPaths(photoPaths);
			}
			
			// Any earlier video preview is hidden first, and a video result shows it again below;
			// the size checks also run for request code 3, using the current photoPaths.
			previewParent.setVisibility(View.GONE);
			
			// 末尾的 "camera_default" 是添加按钮的占位
			if(photoPaths.size()>0&&photoPaths.size()<20){
				// Example: 3 picked photos become 4 entries, the last one being the add tile that
				// photoItemListener reacts to.
				addButton.setVisibility(View.GONE);
				selectedPicsGrid.setVisibility(View.VISIBLE);
				photoPaths.add("camera_default");
			photoAdapter.notifyDataSetChanged();
			}else if(photoPaths.size()==0){
				addButton.setVisibility(View.VISIBLE);
				selectedPicsGrid.setVisibility(View.GONE);
			photoAdapter.notifyDataSetChanged();
			}else if(photoPaths.size()==20){
				// At the cap of 20 no add tile is appended, so the last cell holds a real photo.
				addButton.setVisibility(View.GONE);
				selectedPicsGrid.setVisibility(View.VISIBLE);
			
			photoAdapter.notifyDataSetChanged();
		}
			if(requestCode==3){
				// The recorder returns the video file and its cover image; the preview is set up
				// even when the path is null.
				videoPath=data.getStringExtra("path");
				videoImagePath=data.getStringExtra("imagePath");
				if(videoPath!=null){
					previewParent.setVisibility(View.VISIBLE);
					addButton.setVisibility(View.GONE);
					selectedPicsGrid.setVisibility(View.GONE);
				}
				initVideoPreview();
			}
		}else if(requestCode==PhotoPicker.REQUEST_CODE&&photoPaths.size()>0&&photoPaths.size()<20){
			// The picker was cancelled: the add tile taken off before it opened comes back.
			photoPaths.add("camera_default");
			photoAdapter.notifyDataSetChanged();
		}

	}

	private void initVideoPreview() {
		DisplayMetrics displaymetrics= new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		previewTexture=findViewById(R.id.preview_video);
		ViewUtils.setViewSize(this, previewTexture, 0.23f, 0.23f);
		ViewUtils.setViewSize(this, previewParent, 0.23f, 0.23f);

		playButton=((ImageView)findViewById(R.id.previre_play));

		ViewUtils.setViewSize(this, playButton, 0.05f, 0.05f);
		// Registering this listener is what leads to onSurfaceTextureAvailable and so to
		// prepareVideo.
		previewTexture.setSurfaceTextureListener(this);
		previewTexture.setOnClickListener(this);
		playButton.setOnClickListener(this);
		// Each video result creates a fresh player and releases the last one. It is only prepared
		// once the texture's surface becomes available, in onSurfaceTextureAvailable.
		if(mediaPlayer!=null){
			mediaPlayer.release();
		}
		mediaPlayer=new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
	}
	private void prepareVideo(Surface surface){
		try {
			// reset returns a player to the idle state so that a data source can be set on it
			// again.
			mediaPlayer.reset();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            mediaPlayer.setDataSource(videoPath);
			mediaPlayer.setSurface(surface);
			mediaPlayer.setLooping(true);
			// prepare runs synchronously here, on the thread that delivers the surface callback.
			mediaPlayer.prepare();
			mediaPlayer.seekTo(0);
            Bitmap bm = BitmapFactory.decodeFile(videoImagePath);
            // Before layout the image view may report 0 by 0, so each side is at least 500: a 0x0
            // view gets a 500x500 centre crop, and OPTIONS_RECYCLE_INPUT frees the full decoded
            // bitmap.
            bm = ThumbnailUtils.extractThumbnail(bm, Math.max(500,previewImage.getWidth()), Math.max(500,previewImage.getHeight()), ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
			previewImage.setImageBitmap(bm);
			previewImage.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.VISIBLE);
		}catch (Exception e){

		}
	}

	/**
	 * Only a tap on the last cell acts: with 3 photos plus the tile, position 3 drops the tile and
	 * reopens the picker with the 3 paths preselected; at 20 photos the last cell is a photo, the
	 * remove finds nothing, and the picker still opens.
	 */
	public GrowthPicAdapter.OnItemClickListener photoItemListener=new GrowthPicAdapter.OnItemClickListener() {
		public void onItemClick(View view, int position) {
			// 执行Click事件
			Logger.d("on Item click" + position);

			if (photoPaths.size()<=20 ) {
			
				if(position==(photoPaths.size()-1)) {
					photoPaths.remove("camera_default");
					openPhotoPicker();
				}
			}
			
		}
	};

	/**
	 * Opens SelectPicPopupWindow with tempId as imageIndex under request code 3.
	 */
	public OnClickListener pickPhotoListener=new OnClickListener(){

		@Override
		public void onClick(View arg0) {

			Intent intent = new Intent();
			intent.setClass(TakeClassPhoto.this,
					SelectPicPopupWindow.class);
			intent.putExtra("imageIndex", tempId);
			startActivityForResult(intent, 3);
		}

	};

	public OnClickListener closeListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}

	};

	public OnClickListener submitListener=new OnClickListener(){
		@Override
		public void onClick(View v) {
			diaryText=descriptionInput.getText().toString();
			// Uses the same 150 limit as the counter; past it nothing is uploaded and the screen
			// stays open.
			if(diaryText.length()>150){
				showToastById(R.string.too_large);
			}else {
					Logger.d(diaryText);
					// The video branch is taken only when the last add choice was the recorder and
					// a recording returned a path.
					if(videoMode&&videoPath!=null){
						Intent uploadService = new Intent(context,
								UploadClassVideoService.class);
						uploadService.putExtra("videoPath", videoPath);
						uploadService.putExtra("videoPic", videoImagePath);
						uploadService.putExtra("videoText",diaryText);
						uploadService.putExtra("label", ""+labelId);
						uploadStarted=true;
						startService(uploadService);
						finish();
					}else if (photoPaths.size() == 1 && photoPaths.get(0).equals("camera_default")) {
						showToastById(R.string.have_not_add_photos);
					} else if (photoPaths.size() == 0 && TextUtils.isEmpty(diaryText)) {
						showToastById(R.string.have_not_add_photos);
					} else {
						// Reached with photos, or with no photos but some text as a text-only
						// post; the list is sent as it stands, and the label goes as an int, where
						// the video branch sends it as a string.
						Intent uploadService = new Intent(context,
								UploadClassImgService.class);
						uploadService.putExtra("pics", photoPaths);
						uploadService.putExtra("diary", diaryText);
						uploadService.putExtra("label", labelId);
						uploadStarted=true;
						startService(uploadService);
						finish();
					}
			}
		}

	};
	
	/**
	 * Fetches the class list once, from onCreate, and turns it into label choices; the request
	 * runs in doInBackground and the parsing in onPostExecute.
	 */
	class LoadClassListTask extends AsyncTask<String, String, String> {
		
		@Override
		protected String doInBackground(String... params) {
			return requestClassList(params);
		}

		@Override
		protected void onPostExecute(String result) {
			parseClassList(result);
		}

		@Override
		protected void onPreExecute() {
			// With no network the task is cancelled before its work starts, so parseClassList does
			// not run and labelNames stays null.
			if(NetworkUtils.getNetworkType(context)==0){
				showToastById(R.string.network_connection_error);
				cancel(true);
			}
		}
		
		/**
		 * Credentials and the class id come from LoginPrefs, with "" and 0 used when they are
		 * absent.
		 */
		protected String requestClassList(String... params) {
			return classApi.getDynamicClassList(LoginPrefs.prefs.getString("teacherid", ""),
					LoginPrefs.prefs.getString("teacherpwd", ""), LoginPrefs.prefs.getInt("classid", 0));
		}
		
		protected void parseClassList(String result) {
			Logger.json(result);
			// A null result is treated as a network failure.
			if (result == null) {
				showToastById(R.string.network_connection_error);
			} else {
				try {
					
					JSONObject json = new JSONObject(result);
					JSONArray jsonArray = json.getJSONArray("data");
					// Each entry of data becomes one label bean; a missing id reads as 0 and a
					// missing class_name as "" through optInt and optString.
					for(int i=0;i<jsonArray.length();i++){
						HomeInfoBean homeBean=new HomeInfoBean();
						homeBean.id=jsonArray.getJSONObject(i).optInt("id");
					 	homeBean.infoText=jsonArray.getJSONObject(i).optString("class_name");
					 	homeBean.infoImage="http://img.example"+jsonArray.getJSONObject(i).optString("pic_path");
					 	labelBeans.add(homeBean);
					}
					// The names array is rebuilt from all beans in order; a JSONException thrown
					// earlier skips this and leaves the array as it was.
					labelNames=new String[labelBeans.size()];
					for(int i=0;i<labelBeans.size();i++){
						labelNames[i]=labelBeans.get(i).infoText;
					}
				
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Brings the play button back when playback ends.
		playButton.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View view) {
		// The play button starts the preview and hides the overlay and the thumbnail; tapping the
		// video pauses it and brings the play button back, while the thumbnail stays hidden.
		switch (view.getId()){
			case R.id.previre_play:
				if(!mediaPlayer.isPlaying()){
					mediaPlayer.start();
				}
				playButton.setVisibility(View.GONE);
				previewImage.setVisibility(View.GONE);
				break;
			case R.id.preview_video:
				if(mediaPlayer.isPlaying()){
					mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
				}
				break;
		}
	}



	@Override
	public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
		// Wraps the texture in a Surface, the type MediaPlayer.setSurface takes.
		Surface s=new Surface(surface);
			prepareVideo(s);
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
		// Returning false means the view does not release the SurfaceTexture itself.
		return false;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surface) {

	}
}
