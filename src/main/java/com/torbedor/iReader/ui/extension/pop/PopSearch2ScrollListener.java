/*
 * Watches the search result list. When the list is non-empty, its last row is visible and the
 * search has no more results, it pins the list to the last visible row. It then passes the last
 * result to the search listener with code 2.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.widget.AbsListView;

import com.torbedor.iReader.read.search.SearchResult;

final class PopSearch2ScrollListener implements android.widget.AbsListView.OnScrollListener {
    final PopSearch2 search;

    PopSearch2ScrollListener(PopSearch2 search) {
        this.search = search;
    }

    @Override
    public final void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        // onScroll fires repeatedly, so while the end stays visible the last result is reported
        // again on each call.
        if (firstVisibleItem + visibleItemCount == totalItemCount && !this.search.hasMore && totalItemCount != 0) {
            this.search.resultList.setSelection(this.search.resultList.getLastVisiblePosition());
            if (this.search.searchListener != null) {
                this.search.searchListener.onSearch(2, (SearchResult) this.search.resultAdapter.getItem(this.search.resultAdapter.getCount() - 1));
            }
        }
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
    }
}
