package com.draroren.xqjyt.utility;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 滚动到列表底部时加载更多；加载期间不再触发，直到 resetLoading
 */
public abstract class OnLoadMoreListener extends RecyclerView.OnScrollListener {
    private boolean loading = false;

    public abstract void onLoadMore();

    public void resetLoading() {
        loading = false;
    }

    /** 有更多数据时：挂到列表上（到底后被摘下、又刷新时重新挂上）并允许再次加载 */
    public void rearm(RecyclerView recyclerView) {
        recyclerView.removeOnScrollListener(this);
        recyclerView.addOnScrollListener(this);
        resetLoading();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (loading || dy <= 0 || !(lm instanceof LinearLayoutManager)) {
            return;
        }
        int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
        if (last >= lm.getItemCount() - 1) {
            loading = true;
            onLoadMore();
        }
    }
}
