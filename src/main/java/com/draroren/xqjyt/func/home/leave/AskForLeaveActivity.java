/*
 * Hosts MyLeaveFragment in fl_container under a title passed in the "title" extra. The header's
 * add button opens AddLeaveActivity for a result with request code 1.
 */
package com.draroren.xqjyt.func.home.leave;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;

public class AskForLeaveActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ask_for_leave);
	    ButterKnife.bind(this);
        initHeaderAndFragment();
    }

    private void initHeaderAndFragment() {
        // getStringExtra gives null when the extra is absent, and that null is passed to
        // setHeaderTitle.
        String title = getIntent().getStringExtra("title");
        setHeaderTitle(title);
        setBackButton("");
	    setRightButton(R.drawable.btn_header_add, new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
			    // Started for a result; AddLeaveActivity sets RESULT_OK after a successful submit.
			    startActivityForResult(new Intent(AskForLeaveActivity.this, AddLeaveActivity.class), 1);
		    }
	    });
        // The fragment is added on the first onCreate; a recreated activity gets the restored one back.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new MyLeaveFragment()).commit();
        }
    }
}
