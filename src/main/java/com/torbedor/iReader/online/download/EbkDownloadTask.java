/*
 * Downloads a book file and, once the file named by fileName exists, appends it with
 * FileEbk3.append under an index path, then reports success through a DownloadCallback. If that
 * file is missing after the parent download finishes, a second HttpTask fetches it from a book
 * download URL, and EbkDownloadListener handles the result.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.JNI.FileEbk3;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.online.DownloadTask;
import com.torbedor.iReader.util.FileUtil;

public final class EbkDownloadTask extends DownloadTask {
	/**
	 * Must be set through setListener before start, onError or onFinish run, since each of them
	 * calls it directly.
	 */
	DownloadCallback listener;
	private HttpTask httpTask;
	int bookId;
	private int state;
	String filePath;

	public EbkDownloadTask(String fileUrl, String fileName, String filePath, int id) {
		super.init(fileUrl, filePath, 0, true);
		bookId = id;
		state = 1;
		// The field takes the fileName argument; the filePath argument goes only to the parent
		// init and is deleted.
		this.filePath = fileName;
		FileUtil.delete(filePath);
	}

	public final void setListener(DownloadCallback listen) {
		listener = listen;
	}

	@Override
	public final void start() {
		listener.onStart();
		super.start();
	}

	@Override
	protected final void onError() {
		listener.onFail();
	}

	@Override
	protected final void onFinish() {
		if (FileUtil.exists(filePath)) {
			FileEbk3.append(filePath, bookInfo.id, AppPaths.getIndexPath(filePath),
					bookId);
			listener.onSuccess();
		} else {
			String url = UrlBuilder
					.build("http://ah2.readerco.example/r/download?type=3&bid="
							+ bookId);
			httpTask = new HttpTask();
			httpTask.setTag(String.valueOf(state));
			httpTask.setListener(new EbkDownloadListener(this));
			httpTask.download(url, filePath);
		}
	}
}
