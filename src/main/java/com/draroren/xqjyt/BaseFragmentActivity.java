package com.draroren.xqjyt;

import android.view.View;
import android.widget.TextView;

import com.draroren.xqjyt.activity.BaseActivity;

/**
 * Base of the screens that host fragments (getSupportFragmentManager) and show the shared header
 * tv_back / tv_title / tv_right. The header's back button closes the screen as soon as the layout
 * is set.
 */
public class BaseFragmentActivity extends BaseActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initHeader();
    }

    /**
     * Wires the header's back button to finish the screen. (Varargs, so that a subclass may
     * declare its own private {@code initHeader()}.)
     */
    protected void initHeader(Object... unused) {
        View back = findViewById(R.id.tv_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    protected TextView setRightText(String text) {
        TextView headerRight = findViewById(R.id.tv_right);
        if (headerRight != null) {
            headerRight.setText(text);
        }
        return headerRight;
    }

    protected void showToast(int resId) {
        showToastById(resId);
    }
}
