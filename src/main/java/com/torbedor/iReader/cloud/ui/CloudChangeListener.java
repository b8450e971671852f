package com.torbedor.iReader.cloud.ui;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.cloud.SyncCallback;

final class CloudChangeListener implements SyncCallback {
	final BookRestoreAdapter adapter;

	private CloudChangeListener(BookRestoreAdapter bookAdapter) {
		this.adapter = bookAdapter;
	}

	CloudChangeListener(BookRestoreAdapter bookAdapter, byte b) {
		this(bookAdapter);
	}

	@Override
	public final void onComplete() {
		// The redraw is posted to the main handler so the adapter is touched on the main thread.
		AppUtil.getHandler().post(new ChangeNotifyRunnable(this));
	}
}
