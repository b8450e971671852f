/*
 * Runnable that prepares the owner's layout source at the given position between statuses 1000 and
 * 1001, then delivers the stored message; on any exception it sends status 0 and prints the trace
 * instead of delivering.
 */
package com.torbedor.iReader.read.Book;

import android.os.Message;

final class MessageTask implements Runnable {
	private final int position;
	private final Message message;
	final BookReader owner;

	MessageTask(BookReader owner, int offset, Message message) {
		this.owner = owner;
		this.position = offset;
		this.message = message;
	}

	@Override
	public final void run() {
		try {
			this.owner.sendStatus(1000);
			this.owner.core.layoutSource.prepareChapter(this.position);
			this.owner.sendStatus(1001);
			this.owner.deliver(this.message);
		} catch (Exception e) {
			this.owner.sendStatus(0);
			e.printStackTrace();

		}
	}
}
