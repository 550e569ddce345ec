package com.draroren.xqjyt.utility;

import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * RecyclerView 的条目点击回调
 */
public class ItemClickCallbacks {

    /** 轻点一个条目时回调 onItemClick */
    public abstract static class OnItemClickCallback implements RecyclerView.OnItemTouchListener {
        private float downX, downY;

        public abstract void onItemClick(View view, int position);

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (e.getAction() == MotionEvent.ACTION_DOWN) {
                downX = e.getX();
                downY = e.getY();
            } else if (e.getAction() == MotionEvent.ACTION_UP) {
                int slop = ViewConfiguration.get(rv.getContext()).getScaledTouchSlop();
                View child = rv.findChildViewUnder(e.getX(), e.getY());
                if (child != null && Math.abs(e.getX() - downX) < slop && Math.abs(e.getY() - downY) < slop) {
                    onItemClick(child, rv.getChildAdapterPosition(child));
                }
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
