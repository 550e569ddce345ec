package com.draroren.xqjyt.ctrl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.draroren.xqjyt.R;

/**
 * A ListView with a pull-down header that starts a refresh and a pull-up footer that loads more.
 * It registers itself as the scroll listener and forwards events to the listener set through
 * setOnScrollListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * -1 means no gesture is in progress; it is reset on release.
     */
    private float lastTouchY = -1; // save event y
    private Scroller scroller; // used for scroll back
    private OnScrollListener scrollListener; // user's scroll listener

    // the interface to trigger refresh and load more.
    private XListViewListener listener;

    // -- header view
    private XListViewHeader header;
    // header view content, use it to calculate the Header's height. And hide it
    // when disable pull refresh.
    private RelativeLayout headerContent;
    private TextView headerTime;
    private int headerContentHeight;// header的高度

    // -- footer view
    private XListViewFooter footer;
    private boolean loadingMore;
    private boolean pullLoadEnabled;
    // total list items, used to detect is at the bottom of listview.
    private int totalItemCount;
    // for scroller, scroll back from header or footer.
    private int scrollTarget; // 1:bottom 0:top
    private boolean pullRefreshEnabled = true;

    // -- header view state
    private boolean refreshing = false; // is refreashing.

    // -- footer view
    private boolean footerAdded = false;

    // 拉动距离的阻尼系数
    private final static float OFFSET_RATIO = 1.8f;

    public XListView(Context context) {
        super(context);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public XListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 设置footer内容
     *
     * @param content
     */
    public void setFooterText(String content) {
        footer.setFooterText(content);
    }

    private void initView(Context context) {
        // init scroller.
        scroller = new Scroller(context, new DecelerateInterpolator());
        // Registered on super so this view always receives onScroll, which keeps totalItemCount
        // current.
        super.setOnScrollListener(this);
        // init header view
        header = new XListViewHeader(context);
        headerContent = (RelativeLayout) header
                .findViewById(R.id.xlistview_header_content);
        headerTime = (TextView) header
                .findViewById(R.id.xlistview_header_time);
        // Added in initView so the header comes before any adapter and stays at position 0.
        addHeaderView(header);

        // init footer view
        footer = new XListViewFooter(context);
        // init header height
        header.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Read once, after the first layout, then the listener is removed. Until
                        // then the height is 0, so any pull counts as past the refresh threshold.
                        headerContentHeight = headerContent.getHeight();
                        getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                    }
                });
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // make sure XListViewFooter is the last footer view, and only add
        // once.
        if (!footerAdded) {
            footerAdded = true;
            addFooterView(footer);
        }
        super.setAdapter(adapter);
    }

    /**
     * enable or disable pull refresh feature.
     *
     * @param enable
     */
    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        if (!pullRefreshEnabled) {
            // The header still stretches when pulled, but release does not start a refresh while
            // this is false.
            headerContent.setVisibility(View.INVISIBLE);
        } else {
            // Re-enabling clears refreshing, so the header springs back and the next pull can refresh.
            refreshing = false;
            headerContent.setVisibility(View.VISIBLE);
            resetHeader();
        }
    }

    /**
     * enable or disable pull up load more feature.
     *
     * @param enable
     */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (!pullLoadEnabled) {
            footer.hideContent();
            footer.setOnClickListener(null);
        } else {
            // Re-enabling clears loadingMore so the next pull or click can start a load.
            loadingMore = false;
            footer.showContent();
            footer.setState(XListViewFooter.STATE_NORMAL);
            footer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        }
    }

    /**
     * set last refresh time
     */
    public void setRefreshTime(String time) {
        headerTime.setText(time);
    }

    /**
     * Gives a listener that implements XListViewAttachListener this view whenever the header
     * height changes, by drag or by spring-back.
     */
    private void dispatchScrollAttach() {
        if (null != scrollListener
                && scrollListener instanceof XListViewAttachListener) {
            XListViewAttachListener attachListener = (XListViewAttachListener) scrollListener;
            attachListener.attachTo(this);
        }
    }

    /**
     * @param delta
     *            拉动距离
     */
    private void updateHeaderHeight(float delta) {
        // The delta is already damped by OFFSET_RATIO: a 90 px drag grows the header by 50 px.
        // setVisiableHeight clamps the result at 0.
        header.setVisiableHeight((int) delta + header.getVisiableHeight());

        if (pullRefreshEnabled && !refreshing) { // 未处于刷新状态，更新箭头
            // Past the full content height the header is READY, and release will refresh.
            if (header.getVisiableHeight() > headerContentHeight) {
                header.setState(XListViewHeader.STATE_READY);
            } else {
                header.setState(XListViewHeader.STATE_NORMAL);
            }
        }
        setSelection(0); // scroll to top each time
    }

    /**
     * reset header view's height.
     */
    private void resetHeader() {
        int height = header.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        // refreshing and header isn't shown fully. do nothing.
        if (refreshing && height <= headerContentHeight)
            return;
        int finalHeight = 0; // default: scroll back to dismiss header.
        // is refreshing, just scroll back to show all the header.
        if (refreshing && height > headerContentHeight) {
            finalHeight = headerContentHeight;
        }
        scrollTarget = 0; // 控制滚动到头部还是尾部
        // Springs back over 400 ms. When refreshing with header 150 and content 100, it moves by
        // -50 to 100; when not refreshing, it moves back to 0.
        scroller.startScroll(0, height, 0, finalHeight - height, 400);
        // trigger computeScroll
        invalidate();
    }

    private void updateFooterMargin(float delta) {
        // The 50 px threshold must match the release check in onTouchEvent. Negative results are
        // ignored by setBottomMargin.
        int height = footer.getBottomMargin() + (int) delta;
        if (pullLoadEnabled && !loadingMore) {
            if (height > 50) { // 加载更多的高度
                footer.setState(XListViewFooter.STATE_READY);
            } else {
                footer.setState(XListViewFooter.STATE_NORMAL);
            }
        }
        footer.setBottomMargin(height);
    }

    private void resetFooter() {
        int bottomMargin = footer.getBottomMargin();
        if (bottomMargin > 0) {
            scrollTarget = 1;
            // Returns the footer margin to 0 over 400 ms.
            scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 400);
            invalidate();
        }
    }

    private void startLoadMore() {
        loadingMore = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Seeds the last position when no gesture is in progress, so the first MOVE gives a zero
        // delta instead of a jump measured from -1.
        if (lastTouchY == -1)
            lastTouchY = ev.getRawY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // finger down 手指按下
                lastTouchY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE: // finger move 手指移动
                // Positive when the finger moves down.
                float deltaY = ev.getRawY() - lastTouchY;
                lastTouchY = ev.getRawY();
                // 第一个view，并且拉动的距离大于0表示header还没完全的显示出来。判断是不是在拉动
                if (getFirstVisiblePosition() == 0
                        && (header.getVisiableHeight() > 0 || deltaY > 0)) {
                    // the first item is showing, header has shown or pull down.
                    updateHeaderHeight(deltaY / OFFSET_RATIO);
                    dispatchScrollAttach();
                }
                // 最后一个view
                else if (getLastVisiblePosition() == totalItemCount - 1
                        && (footer.getBottomMargin() > 0 || deltaY < 0)) {
                    // last item, already pulled up or want to pull up.
                    updateFooterMargin(-deltaY / OFFSET_RATIO);
                }
                break;
            // Any action other than DOWN and MOVE, including UP and CANCEL, is treated as a
            // release.
            default: // finger released 手指放开
                lastTouchY = -1;

                // 代表滚动到顶端状态。
                if (getFirstVisiblePosition() == 0) {
                    // invoke refresh
                    if (pullRefreshEnabled
                            && header.getVisiableHeight() > headerContentHeight) {
                        refreshing = true;
                        header.setState(XListViewHeader.STATE_REFRESHING);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    }
                    // Called whether or not a refresh started, so the header always springs to
                    // content height or to 0.
                    resetHeader();
                }
                // 到达最底端。
                if (getLastVisiblePosition() == totalItemCount - 1) {
                    // invoke load more.
                    if (pullLoadEnabled && !loadingMore && footer.getBottomMargin() > 50) {
                        startLoadMore();
                    }
                    resetFooter();
                }
                break;
        }
        // Always passed on, so normal list scrolling continues alongside the pull.
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {//回弹时控制 header 高度或 footer 边距
        if (scroller.computeScrollOffset()) {
            // Only one spring runs at a time; a later resetHeader or resetFooter overwrites
            // scrollTarget.
            if (scrollTarget == 0) // header
                header.setVisiableHeight(scroller.getCurrY());
            else
                // footer
                footer.setBottomMargin(scroller.getCurrY());
            // Schedules another computeScroll until the scroller finishes.
            postInvalidate();
            dispatchScrollAttach();
        }
        super.computeScroll();
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        // Only stored; this view stays the real listener and forwards to it.
        scrollListener = onScrollListener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // send to user's listener
        this.totalItemCount = totalItemCount;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                    totalItemCount);
        }

    }

    public void setXListViewListener(XListViewListener xListViewListener) {
        listener = xListViewListener;
    }

    public interface XListViewAttachListener extends OnScrollListener {
        void attachTo(View view);
    }

    public interface XListViewListener {
        void onRefresh();

        void onLoadMore();
    }

}
