/*
 * Downloads one whole book file and hands control back to BookDownloadRegistry when it ends, so
 * the next registered book starts. Both init variants clear the target path first, and the int-id
 * variant also sets the expected total size and the book id. saveBook adds a shelf entry only
 * while newBook is set: it maps bookInfo.orderType to a download status and either updates the row
 * found by bookInfo.id or inserts a new one.
 */
package com.torbedor.iReader.online.download;

import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.download.store.CoverDownloadQueue;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.DownloadTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.util.FileUtil;

public final class BookDownloadTask extends DownloadTask {
	private int fileType;
	private String bookPath;
	private String bookName;
	private boolean newBook;

	public final void init(int downType, String downUrl, String filePath,
			String bookName) {
		super.init(downUrl, filePath, 0, true);
		fileType = downType;
		bookPath = filePath;
		this.bookName = bookName;
		newBook = false;
		// Clears the target path so the download writes into a fresh file.
		FileUtil.delete(filePath);
	}

	/**
	 * Passes bookId in the download-type slot, so fileType, and later the shelf entry's bookId,
	 * holds the book id. The null bookName makes saveBook fall back to the file name.
	 */
	public final void init(int bookId, String downUrl, String filePath, int totalSize) {
		init(bookId, downUrl, filePath, (String) null);
		request.totalSize = totalSize;
		bookInfo.bookId = bookId;
	}

	@Override
	protected final void onError() {
		super.onError();
		saveBook();
		BookDownloadRegistry.getInstance().notifyStopped(bookPath, fileType);
		BookDownloadRegistry.getInstance().startNext();
	}

	@Override
	public final void onCancel() {
		super.onCancel();
	}

	@Override
	protected final void onFinish() {
		super.onFinish();
		BookDownloadRegistry.getInstance().notifyCompleted(bookPath, fileType);
		BookDownloadRegistry.getInstance().startNext();
		CoverDownloadQueue.getInstance().addCover(bookInfo.id, fileType);
		saveBook();
	}

	@Override
	public final void saveBook() {
		super.saveBook();
		if (newBook) {
			boolean isExist = false;
			BookInfo book = BookShelf.getInstance().queryBook(bookInfo.id);
			if (book != null) {
				isExist = true;
			} else {
				book = new BookInfo();
				book.filePath = bookInfo.id;
				book.name = TextUtils.isEmpty(bookName) ? FileUtil
						.getFileName(bookInfo.id) : bookName;
				book.coverPath = AppPaths.getCoverPath(bookInfo.id);
				book.bookId = fileType;
				book.type = bookInfo.type;
				book.lastReadTime = System.currentTimeMillis();
				book.sourceType = 9;
				book.readPosition = "0";
				book.readMode = ReadManager.getInstance().getSettings().readMode;
			}
			// orderType 1, 2 and 3 map to the same downStatus and 4 maps to 0; any other value
			// leaves downStatus as the queried or new record had it.
			switch (bookInfo.orderType) {
				case 1 :
					book.downStatus = 1;
					break;
				case 2 :
					book.downStatus = 2;
					break;
				case 3 :
					book.downStatus = 3;
					break;
				case 4 :
					book.downStatus = 0;
					break;
			}
			if (isExist) {
				BookShelf.getInstance().updateBook(book);
			} else {
				BookShelf.getInstance().insertBook(book);
			}
		}
	}
}
