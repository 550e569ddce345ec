/*
 * Records a voice clip, plays it back and uploads it with a text note, either for one child when a
 * child_id extra is present or for the class otherwise. onCreate fixes one timestamped .mp3 path
 * in AppConfig.audioDir and builds one AudioRecorder for it, and the record, play and upload
 * listeners all work on that same file. The playing and recording flags, timerActive and
 * elapsedSeconds are shared between the listeners and the timer Handler that drives the on-screen
 * clock. Upload reads the file, Base64-encodes it and sends it from AudioUploadTask, which on
 * success tells BabyNoteActivity or ClassNoteActivity to refresh and then closes the screen.
 */
package com.draroren.xqjyt.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.DynamicApi;
import com.draroren.xqjyt.audio.AudioRecorder;
import com.draroren.xqjyt.config.AppConfig;
import com.draroren.xqjyt.entity.StatusInfo;
import com.draroren.xqjyt.prefs.LoginPrefs;
import com.draroren.xqjyt.utility.Base64Util;
import com.draroren.xqjyt.utility.NetworkUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

/**
 * 生长记录 发表语音
 */
@SuppressLint("HandlerLeak")
public class MakeAudio extends BaseActivity {

	protected String content;//记录内容
	protected String audioBase64;//生长记录语音Base64格式
	private TextView titleView,rightButton,leftButton;
	private TextView timeView;
	private EditText contentEdit;
	private ImageView recordButton, playButton;//录制、播放按钮
	private ProgressBar progressBar;
	private AudioRecorder recorder;
	private MediaPlayer player = new MediaPlayer();//录音播放器
	private int elapsedSeconds = 0, timerActive = 0;
	private boolean playing = false, recording = false;
	private String childId = null, fileName;
	private Integer uploadType = 0;
	private DynamicApi apiClient;
	private byte[] audioData;
	private String language;//语言

	public View.OnClickListener recordClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// If either flag is set, the tap takes the stop branch; otherwise recording starts
			// into the file fixed in onCreate.
			if (playing || recording) {
				recordButton.setImageResource(R.drawable.audio_record);
				recording = false;
				stopRecording();
			} else {
				recordButton.setImageResource(R.drawable.audio_pause);
				recording = true;
				startRecording(fileName);
			}
		}
	};

	public View.OnClickListener playClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Playback needs the recorded file; without it only a have_not_record toast is shown.
			File f = new File(AppConfig.audioDir + fileName);
			boolean flag = f.exists();
			if (flag) {// 判断 MP3 文件是否存在
				if (playing || recording) {
					playing = false;
					playButton.setImageResource(R.drawable.audio_play);
					stopPlayback();
				} else {
					playing = true;
					playButton.setImageResource(R.drawable.audio_pause);
					startPlayback(AppConfig.audioDir + fileName);
				}
			} else {
				showToastById(R.string.have_not_record);
			}
		}
	};
	
	public View.OnClickListener uploadClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			content = contentEdit.getText().toString();
			try {
				// readFileBytes throws when nothing has been recorded yet, and the catch below
				// then shows have_not_record.
				audioData = readFileBytes(AppConfig.audioDir+fileName, MakeAudio.this);//获取MP3二进制数据
				audioBase64 = Base64Util.encode(audioData);//MP3文件Base64值（上传至服务器）
	            if(audioData==null){
					showToastById(R.string.begin_record);
	            }else{
	            	AudioUploadTask asyncAudio = new AudioUploadTask();
					// The argument is a String[], so AsyncTask's varargs array is that same
					// String[] and the cast in doInBackground succeeds.
					asyncAudio.execute(new String[]{"http://server.example/tmobile.php?s=/Diary/childaudio/"});//执行线程 子任务(上传 语音)
	            }
			} catch (Exception e) {
				e.printStackTrace();
				showToastById(R.string.have_not_record);
			}
		}
	};

	/**
	 * apiClient is rebuilt on each resume with the current locale language, so it exists before
	 * any tap can start an upload.
	 */
	protected void onResume(){
		super.onResume();
		language=getLocaleLanguage();
		apiClient=new DynamicApi(language);
	};
	
	//取消 点击 执行事件
	public View.OnClickListener cancelClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (recording) { stopRecording(); }
			finish();
		}
	};

	@SuppressLint("HandlerLeak")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_makeaudio);//语音界面
		MakeAudio.this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		childId = getIntent().getStringExtra("child_id");//孩子 id
		//判断 文件夹是否存在
		boolean flag=(new File(AppConfig.audioDir)).exists();
		if(!flag){//文件夹不存在
			new File(AppConfig.audioDir).mkdirs();//创建文件夹
		}
		
		bindViews();//初始化控件
		bindListeners();//初始化 事件监听
		
		// 当前时间的milliseconds，每次录音一个新文件
		long time = System.currentTimeMillis();
		// The name is the current time in milliseconds plus .mp3, so a count of 1234 gives
		// 1234.mp3; every record, play and upload on this screen reuses it.
		fileName = time + ".mp3";//MP3文件名称
		
		recorder = new AudioRecorder(new File(AppConfig.audioDir, fileName));
		recorder.setProgressBar(progressBar);
		
		titleView.setText(R.string.growth_audio);
	}
	
	private void bindViews() {
		rightButton = findViewById(R.id.tv_right);
		leftButton = findViewById(R.id.tv_back);
		leftButton.setCompoundDrawables(null, null, null, null);
		leftButton.setText(R.string.cancel);
		rightButton.setText(R.string.upload);
		timeView = findViewById(R.id.audio_time);
		recordButton = findViewById(R.id.btnMake);
		playButton = findViewById(R.id.btnPlay);
		contentEdit = findViewById(R.id.disp_txt);
		titleView=findViewById(R.id.tv_title);
		progressBar = findViewById(R.id.progressBar1);
	}

	private void bindListeners() {
		recordButton.setOnClickListener(recordClickListener);//录音
		playButton.setOnClickListener(playClickListener);//播放
		leftButton.setOnClickListener(cancelClickListener);//取消
		rightButton.setOnClickListener(uploadClickListener);//上传录音
	}

	
	/**
	 * Playback is disabled while recording; message 0 is then sent at once, and the handler
	 * repeats it every second while timerActive is 1.
	 */
	private void startRecording(String fileName) {
		try {
			recorder.start();
			playButton.setClickable(false);
		} catch (IOException e) {
			e.printStackTrace();
		}

		timerActive = 1;
		timerHandler.sendEmptyMessage(0);
	}

	private void stopRecording() {
		// Pending ticks are removed first, so no queued tick runs after the counter is reset to 0
		// below.
		timerHandler.removeMessages(0);
		playButton.setClickable(true);

		recorder.stop();
		progressBar.setProgress(0);

		timerActive = 0;
		elapsedSeconds = 0;
	}

	private void startPlayback(String file) {
		try {
			if (player.isPlaying()) {
				player.stop();
			}

			// reset returns the reused MediaPlayer to its idle state, which setDataSource
			// requires; prepare is synchronous, so start runs only after the file is loaded.
			player.reset();
			player.setDataSource(file);
			player.prepare();
			player.start();

			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					playButton.setImageResource(R.drawable.audio_record);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	private void stopPlayback() {
		try {
			if (player.isPlaying()) {
				player.stop();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Update the timer string.
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each tick adds one second and schedules the next one 1000 ms later; clearing
			// timerActive or removing message 0 ends the chain. The first tick arrives
			// immediately, so the clock shows 00:01 as soon as recording starts.
			if (timerActive == 1) {
				super.handleMessage(msg);
				elapsedSeconds++;
				timeView.setText(formatElapsed());

				timerHandler.sendMessageDelayed(timerHandler.obtainMessage(0),1000);
			}
		}
	};

	/**
	 * Formats elapsedSeconds as mm:ss with two-digit padding: 9 gives 00:09, 75 gives 01:15 (75/60
	 * = 1, 75%60 = 15), and 600 gives 10:00; minutes above 99 print all their digits.
	 */
	private String formatElapsed() {
		String timeString = null;
		int m = 0, s = 0;

		if (elapsedSeconds >= 60) {
			m = elapsedSeconds / 60;
			timeString = m > 9 ? "" + m : "0" + m;
			s = elapsedSeconds % 60;
			timeString += ":" + (s > 9 ? "" + s : "0" + s);
		} else {
			s = elapsedSeconds;
			timeString = "00:" + (s > 9 ? "" + s : "0" + s);
		}

		return timeString;
	}
	
	public class AudioUploadTask extends AsyncTask {
		/**
		 * Sends the teacher id, password and class id from LoginPrefs (defaulting to empty strings
		 * and 0) with the text and the Base64 audio; the child variant also sends childId. Any
		 * exception leaves the StatusInfo as newly constructed.
		 */
		protected StatusInfo upload(String... arg0) {
			StatusInfo status = new StatusInfo();

			try {
				String response="";
				if(childId!=null)
				response = apiClient.releaseChildClassAudio(LoginPrefs.prefs.getString("teacherid", ""),LoginPrefs.prefs.getString("teacherpwd", ""),
						childId,LoginPrefs.prefs.getInt("classid", 0), content, audioBase64,uploadType);
				
				else
				response = apiClient.releaseClassAudio(LoginPrefs.prefs.getString("teacherid", ""),LoginPrefs.prefs.getString("teacherpwd", ""),
						LoginPrefs.prefs.getInt("classid", 0), content, audioBase64,uploadType);
				 	JSONObject jsonObj = new JSONObject(response);
				 	status.setInfo(jsonObj.getString("info"));// 返回信息
					status.setStatus(jsonObj.getString("status"));// 返回状态SUCCESS\ERROR
			} catch (Exception e) {
			}

			return status;
		}

		protected void onPreExecute() {
			// A network type of 0 shows an error and cancels the task, so it never runs and
			// AsyncTask takes the cancelled path instead of onPostExecute; otherwise a progress
			// dialog stays up until onUploadResult dismisses it.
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

		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected StatusInfo doInBackground(Object... args) {
			return upload((String[]) args);
		}
		
		protected void onUploadResult(StatusInfo status) {
			dismissProgress();

			// Comparing against the literal means a null status field does not throw. On success,
			// the matching list screen, if it exists, gets refresh message 0 and this screen
			// closes; any other result leaves it open.
			if ("success".equals(status.getStatus())) {
				if(childId!=null){
					if(BabyNoteActivity.instance!=null)
						BabyNoteActivity.instance.refreshHandler.sendEmptyMessage(0);//通知刷新记录
				}else{
					if(ClassNoteActivity.instance!=null)
						ClassNoteActivity.instance.refreshHandler.sendEmptyMessage(0);
				}
				finish();
			}
		}
	}
	
	/**
	 * Copies the whole file into memory in reads of up to 1024 bytes until read returns -1; a
	 * missing file throws FileNotFoundException to the caller.
	 */
	public static byte[] readFileBytes(String filename, Context context) throws Exception {
	       FileInputStream inStream = new FileInputStream(filename);
	       byte [] buffer = new byte[1024];
	       int len = 0;
	       ByteArrayOutputStream  outStream = new ByteArrayOutputStream();
	       while((len=inStream.read(buffer))!=-1){
	          outStream.write(buffer,0,len);
	       }
	       byte [] data = outStream.toByteArray();
	       outStream.close();
	       inStream.close();
	       return data;
	}

	@Override
	protected void onPause() {
		super.onPause();
		stopPlayback();
	}
	
	
	
}
