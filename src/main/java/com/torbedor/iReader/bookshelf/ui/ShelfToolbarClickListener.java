/*
 * Handles clicks in the shelf header. Any click first leaves edit mode. Then the left button snaps
 * the shelf view to its edge, the right button opens search, and the title or the center view's
 * parent opens the category window with no paths.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

final class ShelfToolbarClickListener implements View.OnClickListener {

	final ActivityBookShelf shelf;

	ShelfToolbarClickListener(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onClick(View v) {
        if (shelf.shelfMode == BookShelfMode.Edit) {
        	shelf.toggleEditMode();
        }
		if (v == shelf.headLeftButton) {
			shelf.bookShelfView.snapToEdge();
		} else if (v == shelf.headRightButton) {
			shelf.openSearch();
		} else if (shelf.titleText == v) {
			shelf.showClassWindow(null);
		} else if (v == shelf.headCenterView.getParent()) {
			shelf.showClassWindow(null);
		} 
	}

}
