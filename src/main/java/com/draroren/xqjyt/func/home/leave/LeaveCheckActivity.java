package com.draroren.xqjyt.func.home.leave;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;

/**
 * 请假审批
 */
public class LeaveCheckActivity extends BaseActivity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_leave_check);
    ButterKnife.bind(this);
    initTitleAndFragment();
  }

  private void initTitleAndFragment() {
    // Title comes from the caller's "title" extra.
    String title = getIntent().getStringExtra("title");
    setHeaderTitle(title);
    setBackButton("");
    // The approval list lives in LeaveCheckFragment, added to fl_container on the first onCreate;
    // a recreated activity gets the restored one back.
    if (getSupportFragmentManager().findFragmentById(R.id.fl_container) == null) {
      getSupportFragmentManager().beginTransaction().add(R.id.fl_container, new LeaveCheckFragment()).commit();
    }
  }
}
