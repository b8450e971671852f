/*
 * Turns a long press on a shelf book into showing its detail, ignoring it while the shelf is
 * scrolled, in Edit mode, or for the "Net_Book_Path" entry. The AdapterView long-click callback
 * does nothing and returns false, leaving that event unconsumed.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;

final class BookShelfItemSelectListener implements AdapterView.OnItemLongClickListener, BookItemLongClickHandler {
	final ActivityBookShelf bookShelf;

	BookShelfItemSelectListener(ActivityBookShelf shelf) {
		bookShelf = shelf;
	}

	BookShelfItemSelectListener(ActivityBookShelf shelf, byte _val) {
		this(shelf);
	}

	@Override
	public final void onItemSelected(BookShelfItem bookshelfitem) {
		bookShelf.saveScrollPosition();
		if (bookShelf.bookShelfView != null && bookShelf.bookShelfView.isScrolled())
			return;
		if (bookShelf.shelfMode == BookShelfMode.Edit
				|| bookshelfitem.filePath.equals("Net_Book_Path"))
		{
			return;
		}
		bookShelf.currentBook = null;
		bookShelf.currentBook = bookshelfitem;
		if (bookShelf.currentBook != null)
			bookShelf.showBookDetail();
	}

	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view,
			int i, long l) {
		return false;
	}
}
