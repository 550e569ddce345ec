/*
 * Shows a lessons fragment under a header whose text comes from the launching intent's title
 * extra. A questions action in the header's right slot opens QuestionActivity. The title is stored
 * in a static field and read again when that action passes it on as the back extra.
 */
package com.draroren.xqjyt.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.fragment.SpecialLessonFragment;

public class ParentSchoolActivity extends BaseFragmentActivity {
	
	private Context context;
	public static ParentSchoolActivity instance;
	/**
	 * Because this field is static, each onCreate overwrites the one value shared by all instances
	 * of the screen.
	 */
	public static String title;
	private SpecialLessonFragment lessonFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parent_school);
		context = ParentSchoolActivity.this;
		
		title = getIntent().getStringExtra("title");
		
		// A new fragment is made on every create, but addFragment only adds it when the container
		// is empty.
		lessonFragment = new SpecialLessonFragment();
		
		initHeader();
		initRightTitle();
		
	}
	
	private void initHeader() {
		
		setHeaderTitle(title);
		addFragment();
	}

	private void addFragment() {
		// A recreated screen gets its restored fragment back.
		if (getSupportFragmentManager().findFragmentById(R.id.fl_content) != null) {
			return;
		}
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fl_content, lessonFragment).show(lessonFragment);
		ft.commit();
	}

	private void initRightTitle() {
		
		// 家长问答
		setRightText(getString(R.string.school_questions)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, QuestionActivity.class);
				intent.putExtra("title", getString(R.string.school_questions));
				// This screen's title is passed along as the back extra.
				intent.putExtra("back", title);
				startActivity(intent);
			}
		});
	}

}
