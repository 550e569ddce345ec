/*
 * Shows a chooser screen and reports the choice to the activity that started it through the result
 * code: 1 for taking a photo and 2 for picking one. Cancel sets no result, which leaves the
 * default cancelled code. Clicks inside the layout are caught by its own listener, so only touches
 * that no view consumes reach onTouchEvent and close the screen.
 */
package com.draroren.xqjyt.ctrl;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.draroren.xqjyt.R;

public class SelectPicPopupWindow extends Activity implements View.OnClickListener{
	private static final String TAG = SelectPicPopupWindow.class.getSimpleName();
	private Button takePhotoButton, pickPhotoButton, cancelButton;
	private LinearLayout popLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_alert);// 设置布局
		takePhotoButton = findViewById(R.id.btn_take_photo);
		pickPhotoButton = findViewById(R.id.btn_pick_photo);
		cancelButton = findViewById(R.id.btn_cancel);

		popLayout = findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Toast.makeText(SelectPicPopupWindow.this.getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});

		cancelButton.setOnClickListener(this);
		pickPhotoButton.setOnClickListener(this);
		takePhotoButton.setOnClickListener(this);
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		finish();
		return true;
	}
	
	@Override
	public void onClick(View v) {
		// Every branch ends at the finish call below, so the result set here is delivered as the
		// screen closes.
		switch (v.getId()) {
		case R.id.btn_pick_photo: // 相册选择图片
			setResult(2);
			break;
		case R.id.btn_take_photo: // 拍照
			setResult(1);
			break;
		case R.id.btn_cancel: // 取消
			finish();
			break;
		}
		finish();
	}
	
}
