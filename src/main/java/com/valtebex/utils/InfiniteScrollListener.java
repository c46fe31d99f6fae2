/*
 * Paging scroll listener for AbsListView. Subclasses implement loadMore, and onScroll calls it
 * once each time the user nears the end, then waits for the list to grow before asking again.
 */
package com.valtebex.utils;

import android.widget.AbsListView;

/**
 * Generic class to handle infinite scrolling in listview
 */
public abstract class InfiniteScrollListener implements AbsListView.OnScrollListener {
    private int currentPage = 0;
    private int itemCount = 0;
    private int bufferItemCount;
    private boolean isLoading = true;

    /**
     * @param visibleThreshold number of items left below the visible ones at which more are loaded
     */
    public InfiniteScrollListener(int visibleThreshold) {
        this.bufferItemCount = visibleThreshold;
    }

    @Override
    public void onScroll(AbsListView view,
                        int firstVisibleItem,
                        int visibleItemCount,
                        int totalItemCount) {
        // A shrunken list resets the baseline; when the list is emptied, loading is set so the
        // next growth counts as a fresh first page.
        if (totalItemCount < itemCount) {
            this.itemCount = totalItemCount;
            if (totalItemCount == 0) {
                this.isLoading = true;
            }
        }
        // Growth while loading marks the page as arrived. At the start itemCount is 0 and
        // isLoading is true, so the first non-empty list sets currentPage to 1.
        if (isLoading && (totalItemCount > itemCount)) {
            isLoading = false;
            itemCount = totalItemCount;
            currentPage++;
        }

        // Example: 20 items, 8 visible, first visible 10, threshold 5 gives 12 <= 15.
        // loadMore(currentPage + 1, 20) then runs, and further calls wait for growth.
        if (!isLoading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + bufferItemCount)) {
            loadMore(currentPage + 1, totalItemCount);
            isLoading = true;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    public abstract void loadMore(int page, int totalItemsCount);

}
