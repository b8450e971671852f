/*
 * Links the book-opening animation to the shelf: at start, if the open animator reports finished,
 * drawing caches are cleared and the book browser opens; at end, the shelf's finish step runs.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.torbedor.iReader.ui.animation.AnimationCallback;

final class ShelfAnimationListener implements AnimationCallback {

	final ActivityBookShelf shelf;

	ShelfAnimationListener(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onAnimationStart() {
		if (shelf.openAnimator.finished) {
			shelf.clearDrawingCaches();
			shelf.openBookBrowser();
		}
	}

	@Override
	public final void onAnimationEnd() {
		shelf.onOpenBookFinished();
	}

}
