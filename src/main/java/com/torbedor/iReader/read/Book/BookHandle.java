/*
 * Thin wrapper made by wrap around a BookInfo: setPath and setLastRead write straight into it,
 * setOffset keeps its value locally, and getBook marks the book type 12 and fills a null or empty
 * cover path from the file path.
 */
package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.app.AppPaths;

public final class BookHandle {
	private long offset;

	public BookInfo book;

	public static BookHandle wrap(BookInfo book) {
		BookHandle localBookHandle = new BookHandle();
		localBookHandle.book = book;
		return localBookHandle;
	}

	public final int getPageCount() {
		return (int) this.book.readPercent;
	}

	public final void setOffset(long book) {
		this.offset = book;
	}

	public final void setPath(String path) {
		this.book.coverPath = path;
	}

	public final BookInfo getBook() {
		this.book.type = 12;
		if ((this.book.coverPath == null) || ("".equals(this.book.coverPath))) {
			this.book.coverPath = AppPaths.getCoverPath(this.book.filePath);
		}
		return this.book;
	}

	public final void setLastRead(long book) {
		this.book.lastReadTime = book;
	}
}
