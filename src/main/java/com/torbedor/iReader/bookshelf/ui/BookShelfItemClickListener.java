/*
 * Handles a tap on a shelf book. A tap stops early if the shelf is scrolled or if handleNetBook
 * consumes it. In Edit mode the tap toggles the book's stored state and refreshes its cover and
 * the bottom menu; otherwise the book opens with animation if checkBookOpenable allows.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.bookshelf.chapter.BookshelfClassStore;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.ui.extension.pop.BottomMenuPop;

final class BookShelfItemClickListener implements BookItemClickHandler {

	final ActivityBookShelf bookShelf;

	BookShelfItemClickListener(ActivityBookShelf shelf) {
		bookShelf = shelf;
	}

	BookShelfItemClickListener(ActivityBookShelf shelf, byte _val) {
		this(shelf);
	}

	@Override
	public final void onBookClick(BookShelfItem bookshelfitem, View view) {
		// Saved before the scroll check, so it is kept even for an ignored tap.
		bookShelf.saveScrollPosition();
		if (bookShelf.bookShelfView != null && bookShelf.bookShelfView.isScrolled())
			return;
		if (bookShelf.handleNetBook(bookshelfitem))
		{
			return;
		}
		bookShelf.currentBook = null;
		if (bookShelf.shelfMode == BookShelfMode.Edit) {
			String s1 = (new StringBuilder("BookPath:")).append(
					bookshelfitem.filePath).toString();
			int state = BookshelfClassStore.getInstance().getState(
					bookshelfitem.filePath);
			// Only 1 and 2 swap; any other state is written back unchanged.
			switch (state) {
			default:
				break;

			case 1:
				state = 2;
				break;

			case 2:
				state = 1;
				break;
			}
			BookshelfClassStore.getInstance().setState(bookshelfitem.filePath,
					Integer.valueOf(state));
			bookshelfitem.setSelectState(state);
			bookshelfitem.coverView.invalidate();
			// The menu gets the shelf's book count and the store's state count.
			if (bookShelf.toolPop != null)
				((BottomMenuPop) bookShelf.toolPop).updateButtons(
						bookShelf.bookCount, BookshelfClassStore.getInstance()
								.getStateCount());
		} else if (bookShelf.checkBookOpenable(bookshelfitem))
			bookShelf.openBookWithCheck(bookshelfitem, view,
					ItemAnimationType.Animation);
	}
}
