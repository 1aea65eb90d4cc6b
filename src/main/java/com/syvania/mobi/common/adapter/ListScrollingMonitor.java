package com.syvania.mobi.common.adapter;

import android.widget.AbsListView;

/**
 * Calls reachTop or reachBottom when the list arrives at that end, and again when the item count
 * changes while it stays there (a page was added and the list still does not fill the screen).
 */
public abstract class ListScrollingMonitor implements AbsListView.OnScrollListener {
    private boolean atTop;
    private boolean atBottom;
    private int lastTotal;

    protected abstract void reachTop();

    protected abstract void reachBottom();

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (visibleItemCount == 0) {
            return;
        }
        boolean changed = totalItemCount != lastTotal;
        boolean top = firstVisibleItem == 0;
        boolean bottom = firstVisibleItem + visibleItemCount >= totalItemCount;
        lastTotal = totalItemCount;
        if (top && (!atTop || changed)) {
            atTop = true;
            reachTop();
        }
        if (bottom && (!atBottom || changed)) {
            atBottom = true;
            reachBottom();
        }
        atTop = top;
        atBottom = bottom;
    }
}
