/*
 * Shows the conversation list under the notice title, getting a CacheDao and a TeacherApi2 built
 * from the locale language in onCreate. The header's right-hand view becomes a contacts button
 * that opens ContactsActivity.
 */
package com.draroren.xqjyt.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.api.TeacherApi2;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;

public class ConversationListActivity extends BaseFragmentActivity {

	private TeacherApi2 teacherApi;
	private CacheDao cacheDao;
	
	private int requestCodeIn = 11; 
	private int requestCodeOut = 12; 

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.conversationlist);
		cacheDao = CacheDaoHolder.getInstance(this);
		initHeader();
		setHeaderTitle( R.string.title_notice);
		teacherApi = new TeacherApi2( getLocaleLanguage());

		
		// setRightBackground gives back the TextView it styled, so the click listener goes on that
		// view; each tap starts a new ContactsActivity.
		TextView tvRight = setRightBackground( R.drawable.btn_header_contacts);
		tvRight.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick( View v) {
				Intent intent = new Intent(ConversationListActivity.this, ContactsActivity.class);
				startActivity( intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		

	}
	
}
