/*
 * Shows the conversation layout with a back button, after getting a CacheDao from
 * CacheDaoHolder.getInstance for this activity.
 */
package com.draroren.xqjyt.activity;

import android.os.Bundle;

import com.draroren.xqjyt.BaseFragmentActivity;
import com.draroren.xqjyt.R;
import com.draroren.xqjyt.cache.CacheDao;
import com.draroren.xqjyt.cache.CacheDaoHolder;

public class ConversationActivity extends BaseFragmentActivity {
	private CacheDao cacheDao;
	private int requestCodeIn = 11;
	private int requestCodeOut = 12;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.conversation);
		cacheDao = CacheDaoHolder.getInstance(this);
		getIntent();
		setBackButton("");
	}
}
