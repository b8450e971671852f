package com.torbedor.iReader.lbs;

import com.torbedor.iReader.net.HttpCallback;

/** Takes the reply of a book request and reports its step to the callback on the main thread. */
final class LbsResult implements HttpCallback, Runnable {
	final LbsBookManager owner;
	private int step;
	private String status;

	LbsResult(LbsBookManager owner, int step) {
		this.owner = owner;
		this.step = step;
	}

	@Override
	public void onHttpEvent(int event, Object data) {
		if (event == 0) {
			step = 0;
		} else if (event == 5) {
			status = (String) data;
			step = owner.parseBookInfo(status) != null ? 5 : -1;
		} else {
			return;
		}
		owner.handler.post(this);
	}

	@Override
	public void run() {
		if (owner.callback != null)
			owner.callback.onResult(step, status);
	}
}
