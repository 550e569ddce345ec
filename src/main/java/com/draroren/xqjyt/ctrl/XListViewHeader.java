/*
 * Header view for pull-down refresh. It holds a container inflated from a layout with an arrow, a
 * progress bar and a hint text, added at height 0 so it starts hidden. The list grows it through
 * setVisiableHeight as the user pulls and reads the laid-out height back with getVisiableHeight.
 * setState moves among normal, ready and refreshing. It flips the arrow with two 180 ms rotations
 * and swaps the arrow for the progress bar while refreshing.
 */
package com.draroren.xqjyt.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draroren.xqjyt.R;

public class XListViewHeader extends LinearLayout {

    private LinearLayout container;
    private ImageView arrow;
    private ProgressBar progressBar;
    private TextView hintText;
    /**
     * Starts as NORMAL, so a first setState(STATE_NORMAL) does nothing.
     */
    private int state = STATE_NORMAL;

    private Animation rotateUp;
    private Animation rotateDown;

    private final int rotateDuration = 180;

    public XListViewHeader(Context context) {
        super(context);
        initView(context);
    }

    public XListViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // 初始情况，设置下拉刷新view高度为0
        LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, 0);
        container = (LinearLayout) LayoutInflater.from(context).inflate(
                R.layout.xlistview_header, null);
        addView(container, lp);
        // Bottom gravity anchors the container at the lower edge of this view.
        setGravity(Gravity.BOTTOM);
        arrow = findViewById(R.id.xlistview_header_arrow);
        hintText = findViewById(R.id.xlistview_header_hint_textview);
        progressBar = findViewById(R.id.xlistview_header_progressbar);
        // Turns the arrow from 0 to -180 degrees around its centre; fillAfter keeps it turned once
        // the animation ends.
        rotateUp = new RotateAnimation(0, -180,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateUp.setDuration(rotateDuration);//动画时长
        rotateUp.setFillAfter(true);//动画结束后保持最终状态
        rotateDown = new RotateAnimation(-180, 0,Animation.RELATIVE_TO_SELF,0.5f,Animation.RELATIVE_TO_SELF,0.5f);
        rotateDown.setDuration(rotateDuration);
        rotateDown.setFillAfter(true);
    }

    public void setState(int state) {
        // A repeated state returns at once, so pulls that keep the same state do not restart the
        // animation.
        if (state == this.state) return;

        if (state == STATE_REFRESHING) {
            // 开始进入刷新
            arrow.clearAnimation();
            arrow.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            arrow.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
        }

        switch (state) {
            case STATE_NORMAL:
                // Going from READY back to NORMAL rotates the arrow down again. Going from
                // REFRESHING, clearAnimation returns it to its unrotated pose.
                if (this.state == STATE_READY) {
                    // 松手箭头向下
                    arrow.startAnimation(rotateDown);
                }
                if (this.state == STATE_REFRESHING) {
                    // 结束刷新
                    arrow.clearAnimation();
                }
                hintText.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_READY:
                // Always true here, because an equal state already returned above.
                if (this.state != STATE_READY) {
                    //准备下拉
                    arrow.clearAnimation();
                    arrow.startAnimation(rotateUp);
                    hintText.setText(R.string.pull_to_refresh_release_label);
                }
                break;
            case STATE_REFRESHING:
                // 加载数据中
                hintText.setText(R.string.pull_to_refresh_refreshing_label);
                break;
            default:
        }
        // Stored last, so the switch above can compare against the previous state.
        this.state = state;

    }

    public void setVisiableHeight(int height) {
        // A negative height becomes 0, which hides the header.
        if (height < 0) height = 0;
        LayoutParams lp = (LayoutParams) container
                .getLayoutParams();
        lp.height = height;
        container.setLayoutParams(lp);
    }

    public int getVisiableHeight() {
        // The laid-out height, which lags a height just set through setVisiableHeight until the
        // next layout pass.
        return container.getHeight();
    }

    /**
     * normal status
     */
    public final static int STATE_NORMAL = 0;
    /**
     * ready to refresh, confirm when release
     */
    public final static int STATE_READY = 1;
    /**
     * refreshing and waiting for the server's response
     */
    public final static int STATE_REFRESHING = 2;
}
