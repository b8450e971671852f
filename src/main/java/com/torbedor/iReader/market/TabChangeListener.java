/*
 * Switches the market screen between its two tabs when a tab item is selected, showing one panel
 * and hiding the other, then marks the tab selected, sets its title and refreshes the empty state.
 */
package com.torbedor.iReader.market;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

final class TabChangeListener implements BookSelectListener {
    final MarketActivity activity;

    TabChangeListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override // com.torbedor.iReader.ui.extension.view.listener.BookSelectListener
    public final void onBookSelected(AliquotItem book) {
        // Ids other than 1 and 2 leave both panels as they are but still run the three updates
        // below; 0 is View.VISIBLE and 8 is View.GONE.
        switch (book.id) {
            case 1:
                this.activity.marketFrame.setVisibility(0);
                this.activity.downloadLayout.setVisibility(8);
                // The start url is loaded only while userNavigated is false; otherwise the web
                // view keeps its current page.
                if (!this.activity.userNavigated) {
                    this.activity.loadPageUrl(UrlBuilder.build(this.activity.url));
                    break;
                }
                break;
            case 2:
                this.activity.downloadLayout.setVisibility(0);
                this.activity.marketFrame.setVisibility(8);
                break;
        }
        this.activity.aliquotLayout.selectItem(book.id);
        this.activity.setTitleForTab(book.id);
        this.activity.refreshEmptyState();
    }
}
