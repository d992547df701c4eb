/*
 * A scroll listener that calls onLoadMore each time the list comes to rest with its last item on
 * screen.
 */
package com.calsaza.quxiao.uibase.mrecycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * 上拉加载：列表停止滚动时若最后一项已经可见，调用 onLoadMore（是否还有下一页由调用方判断）。
 */
public abstract class MRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // The layout manager must be a LinearLayoutManager or a subclass of it, or this cast
        // throws.
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // An empty list matches too: findLastVisibleItemPosition gives -1, and getItemCount() - 1
        // is also -1.
        if (newState == RecyclerView.SCROLL_STATE_IDLE
                && manager.findLastVisibleItemPosition() == manager.getItemCount() - 1) {
            onLoadMore(recyclerView);
        }
    }

    public abstract void onLoadMore(RecyclerView recyclerView);
}
