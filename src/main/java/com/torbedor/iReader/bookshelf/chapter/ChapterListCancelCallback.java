/*
 * Marks the owning cache as cancelled on confirm, so its pending download result is ignored
 * silently.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.app.DialogCallback;

final class ChapterListCancelCallback implements DialogCallback {
	final ChapterListCache owner;

	ChapterListCancelCallback(ChapterListCache cache) {
		this.owner = cache;
	}

	@Override
	public final void onConfirm(Object obj) {
		owner.cancelled = true;
	}
}
