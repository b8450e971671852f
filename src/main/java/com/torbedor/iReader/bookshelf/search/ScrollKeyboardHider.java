/*
 * Scroll listener for SearchDialog's list that hides the soft keyboard, through the dialog's
 * inputMethodManager, as soon as the user drags or flings the list. The per-frame onScroll
 * callback does nothing.
 */
package com.torbedor.iReader.bookshelf.search;

import android.widget.AbsListView;

final class ScrollKeyboardHider implements AbsListView.OnScrollListener {
    final SearchDialog owner;

	ScrollKeyboardHider(SearchDialog searchdialog) {
        owner = searchdialog;
	}

    @Override
    public final void onScroll(
            AbsListView absListView,
            int firstVisibleView,
            int visibleItemCount,
            int totalItemCount) {
    }

    @Override
    public final void onScrollStateChanged(AbsListView absListView, int scrollState) {
        switch (scrollState) {
            default:
                break;

            // The idle state falls to default and leaves the keyboard alone.
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                this.owner.inputMethodManager.hideSoftInputFromWindow(absListView.getWindowToken(), 0);
                break;
        }
    }

}
