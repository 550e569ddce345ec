/*
 * Lays out one TextView per title in a horizontal LinearLayout inside the scroll view, and keeps
 * the highlighted tab in step with an attached ViewPager. A tap goes through the pager when the
 * pager has that page, and the pager's onPageSelected callback then calls select. Without a usable
 * pager, the tap selects the tab directly. select recolours the titles, scrolls the chosen tab
 * toward the centre and redraws. dispatchDraw paints the underline beneath the selected child,
 * shifted toward the next child by pageOffset while animating, and onMeasure gives each child an
 * equal share of the width before the normal measure runs.
 */
package com.draroren.xqjyt.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draroren.xqjyt.R;

import java.util.List;

/**
 * A scrolling strip of tab titles bound to a ViewPager: tapping a tab shows its page, and paging
 * selects the tab. The selected tab is coloured and underlined; with setAnim(true) the underline
 * follows the pager as it slides and the strip scrolls smoothly.
 */
public class HorizontalScrollTabView extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /** At most this many tabs share the width; more tabs scroll. */
    private static final int MAX_VISIBLE_TABS = 5;

    /**
     * The scroll view's only child; its children are the tab TextViews in position order, which
     * select and dispatchDraw index by the selected value.
     */
    private final LinearLayout strip;
    private final Paint indicatorPaint = new Paint();
    /**
     * Underline thickness of 3dp converted to pixels, e.g. 6 px at density 2.0.
     */
    private final int indicatorHeight;
    private final int selectedColor;
    private final int textColor;

    private ViewPager pager;
    private boolean anim;
    private int tabNum;
    /**
     * Index of the highlighted child; with no tabs it is 0 and getChildAt returns null, so select
     * does not scroll and dispatchDraw draws no underline.
     */
    private int selected;
    /**
     * Fraction 0..1 of the way from the selected tab to the next one during a pager drag; select
     * resets it to 0 so a settled tab is drawn without offset.
     */
    private float pageOffset;

    public HorizontalScrollTabView(Context context) {
        this(context, null);
    }

    public HorizontalScrollTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        selectedColor = ContextCompat.getColor(context, R.color.widget_tab_selected);
        textColor = ContextCompat.getColor(context, R.color.widget_tab_text);
        indicatorPaint.setColor(selectedColor);
        indicatorHeight = (int) (3 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager viewPager) {
        // Removes the listener from the previous pager first, so an old pager stops driving this
        // strip; passing null only detaches.
        if (pager != null) {
            pager.removeOnPageChangeListener(this);
        }
        pager = viewPager;
        if (pager != null) {
            pager.addOnPageChangeListener(this);
        }
    }

    /** Whether the underline slides with the pager and the strip scrolls smoothly. */
    public void setAnim(boolean anim) {
        this.anim = anim;
    }

    /** How many tabs share the strip's width (at most {@value #MAX_VISIBLE_TABS}); 0 = one per title. */
    public void setTabNum(int tabNum) {
        this.tabNum = tabNum;
        // Tab widths are assigned in onMeasure, so a new count needs a fresh layout.
        requestLayout();
    }

    public void setAllTitle(List<String> titles) {
        // Rebuilds every tab; each click listener captures its own index, so positions run
        // 0..size-1.
        strip.removeAllViews();
        if (titles != null) {
            for (int i = 0; i < titles.size(); i++) {
                strip.addView(newTab(titles.get(i), i), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
            }
        }
        int current = pager != null ? pager.getCurrentItem() : 0;
        // Clamps the pager's page into the new tab range, e.g. page 4 with 3 titles selects 2, and
        // an empty list selects 0.
        select(Math.max(0, Math.min(current, strip.getChildCount() - 1)));
        requestLayout();
    }

    private TextView newTab(String title, final int position) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine(true);
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        tab.setPadding(pad, 0, pad, 0);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the pager only when the pager has that page; setCurrentItem then
                // leads to onPageSelected, which calls select.
                if (pager != null && pager.getAdapter() != null && position < pager.getAdapter().getCount()) {
                    pager.setCurrentItem(position, anim);
                } else {
                    select(position);
                }
            }
        });
        return tab;
    }

    private void select(int position) {
        selected = position;
        pageOffset = 0f;
        for (int i = 0; i < strip.getChildCount(); i++) {
            ((TextView) strip.getChildAt(i)).setTextColor(i == position ? selectedColor : textColor);
        }
        View tab = strip.getChildAt(position);
        if (tab != null) {
            // Scroll offset that centres the tab, e.g. a 200 px tab at left 600 in a 500 px view
            // gives 600 - 150 = 450; HorizontalScrollView clamps offsets past either end.
            int x = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
            if (anim) {
                smoothScrollTo(x, 0);
            } else {
                scrollTo(x, 0);
            }
        }
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = strip.getChildCount();
        // Tabs share the width, using tabNum if set or else the tab count, capped at 5. For
        // example, width 1080 with 8 tabs and tabNum 0 gives 216 px each, a 1728 px strip that
        // scrolls, while 3 tabs get 360 px each.
        int visible = Math.min(tabNum > 0 ? tabNum : count, MAX_VISIBLE_TABS);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Skips the case of no tabs, which would otherwise divide by zero, and the case of a zero
        // width.
        if (visible > 0 && width > 0) {
            for (int i = 0; i < count; i++) {
                // Edits the existing layout params before super measures the strip, so the widths
                // apply in this same pass.
                strip.getChildAt(i).getLayoutParams().width = width / visible;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first so the underline lies over them along the bottom edge.
        super.dispatchDraw(canvas);
        View tab = strip.getChildAt(selected);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft();
        float right = tab.getRight();
        View next = strip.getChildAt(selected + 1);
        // Moves both edges toward the next tab, e.g. tab 1 at 216..432, tab 2 at 432..648 and
        // offset 0.5 give 324..540. At offset 0 or on the last tab, the underline stays put.
        if (anim && pageOffset > 0f && next != null) {
            left += (next.getLeft() - left) * pageOffset;
            right += (next.getRight() - right) * pageOffset;
        }
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only with anim does a drag move the underline; otherwise it jumps when onPageSelected
        // calls select. Pages without a tab are ignored.
        if (anim && position < strip.getChildCount()) {
            selected = position;
            pageOffset = positionOffset;
            invalidate();
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (position < strip.getChildCount()) {
            select(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // On settling, reselects the current page, which clears any leftover pageOffset and
        // rescrolls; pages without a tab are ignored.
        if (state == ViewPager.SCROLL_STATE_IDLE && pager != null && pager.getCurrentItem() < strip.getChildCount()) {
            select(pager.getCurrentItem());
        }
    }
}
