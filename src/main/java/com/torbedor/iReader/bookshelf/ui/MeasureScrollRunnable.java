/*
 * Runs after the shelf list is reloaded. It scrolls the shelf view by the header's height as
 * measured at run time, then queues message 211 for 50 milliseconds later.
 */
package com.torbedor.iReader.bookshelf.ui;

final class MeasureScrollRunnable implements Runnable {

	final ShelfRefreshDismissListener owner;

	MeasureScrollRunnable(ShelfRefreshDismissListener owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		int searchHeight = owner.shelf.headLayout.getMeasuredHeight();
		owner.shelf.bookShelfView.scrollVerticalBy(searchHeight, -searchHeight);
		// 211: delayed list scroll-up message
		owner.shelf.handler.sendEmptyMessageDelayed(211, 50);
	}

}
