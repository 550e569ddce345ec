package com.draroren.xqjyt.widget;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls {@link #onLoadMore()} when the list is scrolled down to its last item. It fires once for
 * a given item count, and again once the count has changed (a page arrived or the list was
 * reloaded).
 */
public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private final LinearLayoutManager layoutManager;
    private int firedAtCount = -1;

    public EndlessScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public abstract void onLoadMore();

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0) {
            return;
        }
        int count = layoutManager.getItemCount();
        if (count > 0 && count != firedAtCount
                && layoutManager.findLastVisibleItemPosition() >= count - 1) {
            firedAtCount = count;
            onLoadMore();
        }
    }
}
