/*
 * Footer view for the pull-up list. It inflates a layout holding a content area, a progress bar
 * and a hint text. The list drives it by changing the content's bottom margin as the user pulls
 * and by switching among three states. The bottom margin stands for the pull distance, while
 * hideContent and showContent collapse or restore the content height when loading more is turned
 * off or on.
 */
package com.draroren.xqjyt.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyt.R;

public class XListViewFooter extends LinearLayout {

	private Context context;

	private View contentView;
	private View progressBar;
	private TextView hintText;

	public void setFooterText(String content) {
		if (hintText != null)
			hintText.setText(content);
	}

	public XListViewFooter(Context context) {
		super(context);
		initView(context);
	}

	public XListViewFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Hides both views and then shows one: READY shows the release hint, LOADING shows only the
	 * progress bar, and any other value, NORMAL included, shows the load-more hint.
	 */
	public void setState(int state) {
		hintText.setVisibility(View.INVISIBLE);
		progressBar.setVisibility(View.INVISIBLE);
		if (state == STATE_READY) {
			hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.pull_to_refresh_footer_label);
		} else if (state == STATE_LOADING) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText(R.string.pull_to_refresh_more_label);
		}
	}

	/**
	 * A negative height is ignored rather than clamped, so the margin keeps its last non-negative
	 * value.
	 */
	public void setBottomMargin(int height) {
		if (height < 0)
			return;
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		lp.bottomMargin = height;
		// Setting the params again makes the view lay out anew, so the margin change shows.
		contentView.setLayoutParams(lp);
	}

	/**
	 * 获得距离底部的页边距
	 */
	public int getBottomMargin() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		return lp.bottomMargin;
	}

	/**
	 * 隐藏foot视图
	 */
	public void hideContent() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		// A height of 0 collapses the content while the footer stays attached to the list.
		lp.height = 0;
		contentView.setLayoutParams(lp);
	}

	/**
	 * 显示foot视图
	 */
	public void showContent() {
		LayoutParams lp = (LayoutParams) contentView
				.getLayoutParams();
		// WRAP_CONTENT returns the content to its natural height.
		lp.height = LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(lp);
	}

	private void initView(Context context) {
		this.context = context;

		LinearLayout moreView = (LinearLayout) LayoutInflater.from(
                this.context).inflate(R.layout.xlistview_footer, null);
		addView(moreView);
		moreView.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT));

		contentView = moreView.findViewById(R.id.xlistview_footer_content);
		progressBar = moreView.findViewById(R.id.xlistview_footer_progressbar);
		hintText = (TextView) moreView
				.findViewById(R.id.xlistview_footer_hint_textview);
	}

	/** 正常状态 */
	public final static int STATE_NORMAL = 0;
	/** 准备刷新状态 */
	public final static int STATE_READY = 1;
	/** 加载中状态 */
	public final static int STATE_LOADING = 2;
}
