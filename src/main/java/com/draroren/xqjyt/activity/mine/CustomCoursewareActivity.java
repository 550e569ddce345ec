/*
 * Shows a fixed image describing custom courseware under a titled header. The image is decoded
 * through ActivityUtil.readBitmap, and the only action is the back label, which closes the screen.
 */
package com.draroren.xqjyt.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.draroren.xqjyt.R;
import com.draroren.xqjyt.activity.BaseActivity;
import com.draroren.xqjyt.utility.ActivityUtil;

public class CustomCoursewareActivity extends BaseActivity {
    private Context context;
    private TextView titleView;
    private TextView rightView;
    private TextView backView;
    private ImageView coursewareImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_courseware);
        context = this;
        initViews();
        setListeners();
    }

    private void initViews() {
        coursewareImage = findViewById(R.id.iv_custom_courseware);
        coursewareImage.setImageBitmap(ActivityUtil.readBitmap(context, R.drawable.custom_courseware_content));
        titleView = findViewById(R.id.tv_title);
        rightView = findViewById(R.id.tv_right);
        // INVISIBLE rather than GONE keeps the right label's space in the header, so the title
        // layout does not shift.
        rightView.setVisibility(View.INVISIBLE);
        backView = findViewById(R.id.tv_back);
        titleView.setText(R.string.title_custom_course);
    }

    private void setListeners() {
        // Back only finishes this activity and passes no result to the caller.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
