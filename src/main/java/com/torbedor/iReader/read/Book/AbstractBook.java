/*
 * Base book reader that answers most reader callbacks with fixed defaults: no notes, zero status,
 * flag and format, false for every selection, lock, cancel, retry, fling and validity query, and
 * empty selection and lifecycle handlers. Its real work is small: pointer-up and page-drag stamp
 * the last read time and save the book to the shelf, openInBackground runs OpenParserTask on a
 * named thread, and close tears the open state down. Most members are final, so subclasses can
 * change only onPointerUp, canHandle, close, loadChapter and getChapterList.
 */
package com.torbedor.iReader.read.Book;

import android.os.Handler;

import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.event.ReadEventListener;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.Class.Selection;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

import java.util.ArrayList;

public abstract class AbstractBook extends BookReader implements ReadEventListener {
	protected AbstractBook(String paramString) {
		super(paramString);
	}

	@Override
	public final ArrayList getBookmarkList() {

		// Bookmarks are keyed by the shelf id, so a book that still has id -1 looks them up under
		// -1.
		return BookShelf.getInstance().getBookmarks(this.bookInfo.id);
	}

	@Override
	public final ArrayList getNoteList() {
		return null;
	}

	@Override
	public final int getStatus(PageLine paramPageLine) {
		return 0;
	}

	@Override
	public final int getFlag(PageLine paramPageLine) {
		return 0;
	}

	@Override
	public final void addSelection(Selection paramSelection) {
	}

	@Override
	public final void removeSelection(Selection paramSelection) {
	}

	public void onPointerUp(Object paramObject, float paramFloat1,
			float paramFloat2) {
		// Runs only for an opened book; id -1 means the book has no shelf record yet, so it is
		// inserted, and any other id is updated in place.
		if (isOpened()) {
			this.bookInfo.lastReadTime = System.currentTimeMillis();
			if (this.bookInfo.id == -1) {
				BookShelf.getInstance().insertBook(this.bookInfo);
			} else {
				BookShelf.getInstance().updateBook(this.bookInfo);
			}
		}
	}

	@Override
	public final void onPageDrag(float paramFloat1, float paramFloat2) {
		if (isOpened()) {
			this.bookInfo.lastReadTime = System.currentTimeMillis();
			if (this.bookInfo.id == -1) {
				BookShelf.getInstance().insertBook(this.bookInfo);
			} else {
				BookShelf.getInstance().updateBook(this.bookInfo);
			}
		}
	}

	@Override
	public final void onSelectionChanged(int paramInt1, int paramInt2) {
	}

	@Override
	public final void onRegionChanged(int paramInt1, int paramInt2) {
	}

	@Override
	public final boolean isFlingEnabled(float paramFloat) {
		return false;
	}

	@Override
	public final boolean isSelected() {
		return false;
	}

	@Override
	public final boolean isLocked() {
		return false;
	}

	@Override
	public final void setFlag(boolean paramBoolean) {
	}

	@Override
	public final boolean isCancelled() {
		return false;
	}

	@Override
	public final boolean isInvalid(ChapterLocation paramChapterLocation) {
		return false;
	}

	public boolean canHandle(Object paramObject, String paramString) {
		return false;
	}

	@Override
	public final boolean canRetry() {
		return false;
	}

	@Override
	public final int getFormatType() {
		return 0;
	}

	@Override
	public final void onDestroy() {
	}

	@Override
	public final void openInBackground(Handler paramHandler) {
		// State 1 marks opening in progress and close resets it to 0; the handler is kept until
		// close clears its pending 401 messages and drops it.
		this.state = 1;
		this.handler = paramHandler;// 设置要处理的消息
		this.openThread = new Thread(new OpenParserTask(this));
		this.openThread.setName("Thread_OpenParser");
		this.openThread.start();
	}

	@Override
	public void close() {
		try {
			this.state = 0;
			// Pending 401 messages are removed before the handler is dropped; an exception, such
			// as close with no handler set, is printed and skips the remaining steps.
			this.handler.removeMessages(401);
			this.handler = null;
			setOpened(false);
			ImageCache.getInstance().clear();
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}

	@Override
	public ChapterLocation loadChapter(String paramString) {
		return null;
	}

	@Override
	public ArrayList getChapterList() {
		return null;
	}
}
