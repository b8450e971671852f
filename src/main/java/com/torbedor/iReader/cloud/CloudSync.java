/*
 * Runs the cloud sync of books, bookmarks and highlights through one shared instance. Each request
 * method tells its listener it has started, cancels any earlier request of the same kind held in a
 * field, and sends a new HttpTask whose callback class turns the reply into listener calls.
 * Restoring starts in fetchBookData, which posts the version list on a new thread, and continues
 * in downloadBookFiles, which queues downloads or writes books to the shelf through
 * updateLocalBook. updateLocalBook acts only on entries passed in earlier through setBookList, so
 * setBookList must be called before downloadBookFiles.
 */
package com.torbedor.iReader.cloud;

import android.text.TextUtils;

import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.online.download.BookDownloadRegistry;
import com.torbedor.iReader.online.download.DownloadQueue;
import com.torbedor.iReader.read.Book.BookReader;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public final class CloudSync {
	/**
	 * Created lazily by getInstance and never replaced, so every caller shares the request fields
	 * below.
	 */
	private static CloudSync mInstance = null;
	/**
	 * Holds the current version request from requestBookVersions; cancelSync also cancels it.
	 */
	private HttpTask mRequest;
	private HttpTask mBindRequest;
	private HttpTask mBookListRequest;
	/**
	 * Entries set by setBookList. updateLocalBook searches this list by bookId and does nothing
	 * while it is null.
	 */
	private ArrayList mBookList;
	/**
	 * Read before each book in downloadBookFiles. Once it is true the remaining books are skipped,
	 * but startNext still runs.
	 */
	public boolean cancelled = false;
	private HttpTask mUploadRequest;
	private HttpTask mDeleteRequest;
	/**
	 * Package-private because DownloadBooksTask creates and replaces it from its own thread;
	 * cancelBookList cancels it.
	 */
	HttpTask downloadRequest;

	private CloudSync() {
		// nothing
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CloudSync getInstance() {
		if (mInstance == null) {
			mInstance = new CloudSync();
		}
		return mInstance;
	}

	/**
	 * Reports status 1 before sending; BindCallback later reports 2, 3 or 4.
	 */
	public final void checkBindPhone(CloudSyncListener listener) {
		if (listener != null) {
			listener.onSyncStatus(1);
		}
		// Cancels any bind request still held before replacing it, so at most one is kept at a
		// time.
		if (mBindRequest != null) {
			mBindRequest.cancel();
			mBindRequest = null;
		}
		mBindRequest = new HttpTask();
		mBindRequest.setListener(new BindCallback(this, listener));
		String url = "http://ah2.reader.example/zybook/u/p/api.php?Act=getUserUpdateStatus&key=1U1";
		String log = "CHECK_USER_BIND_PHONE request:" + UrlBuilder.build(url);
		mBindRequest.request(UrlBuilder.build(url));
	}

	/**
	 * Sends the ids in deleteList as a single query parameter. DeleteCallback reports 2 on success
	 * and 3 otherwise.
	 */
	public final void deleteCloudBooks(DeleteBooksListener listener, ArrayList deleteList) {
		if (listener != null) {
			listener.onDeleteStatus(1);
		}
		String url = "http://icloud.reader.example/cloud/storage/delUserCloudBook?bookids="
				+ CloudBookSync.joinBookIds(deleteList);
		if (mDeleteRequest != null) {
			mDeleteRequest.cancel();
			mDeleteRequest = null;
		}
		mDeleteRequest = new HttpTask();
		mDeleteRequest.setListener(new DeleteCallback(this, listener));
		mDeleteRequest.request(UrlBuilder.build(url));
	}

	/**
	 * State 1 with reason 0 is the start signal, which BookListCallback follows with state 2 or 3.
	 */
	public final void requestBookList(StatusCallback listener) {
		if (listener != null) {
			listener.onStatusChanged(1, 0, null);
		}
		if (mBookListRequest != null) {
			mBookListRequest.cancel();
			mBookListRequest = null;
		}
		mBookListRequest = new HttpTask();
		mBookListRequest.setListener(new BookListCallback(this, listener));
		String log = "booklist request:"
				+ UrlBuilder.build("http://icloud.reader.example/cloud/storage/getUserBookList");
		mBookListRequest.request(UrlBuilder.build("http://icloud.reader.example/cloud/storage/getUserBookList"));
	}

	/**
	 * Returns at once. DownloadBooksTask builds and posts the version list on a new thread, and
	 * the reply reaches resultListener through DownloadCallback.
	 */
	public final void fetchBookData(CloudUploadTask listener,
			DownloadDataListener resultListener, ArrayList list) {
		new Thread(new DownloadBooksTask(this, listener, list, resultListener))
				.start();
	}

	/**
	 * Progress 1 signals the start; VersionCallback then calls onBooksLoaded with the parsed list
	 * or null.
	 */
	public final void requestBookVersions(SyncListener listener, ArrayList list) {
		if (listener != null) {
			listener.onProgress(1, 0);
		}
		String url = "http://icloud.reader.example/cloud/storage/getUserDataVer?bookids="
				+ CloudBookSync.joinBookIds(list);
		if (mRequest != null) {
			mRequest.cancel();
			mRequest = null;
		}
		mRequest = new HttpTask();
		mRequest.setListener(new VersionCallback(this, listener));
		String log = "getCloudBookVersion requestURL:" + UrlBuilder.build(url);
		mRequest.request(UrlBuilder.build(url));
	}

	/**
	 * Builds one CloudSyncData per local book, holding its bookmarks and highlights queried by the
	 * local row id. It merges these with infos into a books array and posts, gzipped, a JSON
	 * object carrying the user name, the user type and that array.
	 */
	public final void uploadBookInfo(SyncListener listener, ArrayList infos, ArrayList local) {
		String buildJson = null;
		ArrayList cloudList = new ArrayList();
		// With a null local list no entries are added, and only infos is handed to
		// buildBookListJson.
		if (local != null) {
			for (int i = 0, size = local.size(); i < size; i++) {
				CloudSyncData item = new CloudSyncData();
				BookInfo client = (BookInfo) local.get(i);
				item.setCurrentBook(client);
				item.setBooks(CloudBookDao.queryMarks(client.id));
				item.setNewBooks(CloudBookDao.queryHighlights(client.id));
				cloudList.add(item);
			}
		}
		buildJson = CloudBookSync.buildBookListJson(cloudList, infos);
		StringBuffer json = new StringBuffer();
		// The user name and type are inserted as quoted text around the books array, which is
		// already serialized.
		json.append('{').append("\"").append("usr").append("\"").append(":")
				.append("\"")
				.append(UserAccount.getInstance().getUserName()).append("\",")
				.append("\"").append("rgt").append("\"").append(":")
				.append("\"")
				.append(UserAccount.getInstance().getUserType()).append("\",")
				.append("\"").append("books").append("\"").append(":")
				.append(buildJson).append('}');
		if (mUploadRequest != null) {
			mUploadRequest.cancel();
			mUploadRequest = null;
		}
		mUploadRequest = new HttpTask();
		mUploadRequest.setListener(new UploadCallback(this, listener));
		String url = "http://icloud.reader.example/cloud/storage/uploadData";
		try {
			// If compression failed and returned null, reading its length throws, and the catch
			// below reports it with the same code as an oversized payload.
			byte[] gzips = CloudUtils.gzipCompress(json.toString().getBytes(
					"utf-8"));
			// A payload of 2,000,000 compressed bytes or more is not sent; the listener gets
			// progress 3 with code 2 instead.
			if (gzips.length < 2000000) {
				String log = "upload URL:" + UrlBuilder.build(url);
				mUploadRequest.postGzip(UrlBuilder.build(url), gzips);
			} else {
				if (listener != null) {
					listener.onProgress(3, 2);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (listener != null) {
				listener.onProgress(3, 2);
			}
		}
	}

	/**
	 * Writes the matching entry of mBookList to the shelf, using filePath or, when filePath is
	 * empty, the default book path. It then copies that entry's bookmarks and highlights and marks
	 * data as synced. Every entry whose bookId matches is handled, and any exception ends the loop
	 * and is only printed.
	 */
	public final void updateLocalBook(BookInfo data, String filePath) {
		try {
			if (mBookList != null && data != null) {
				for (int i = 0, size = mBookList.size(); i < size; i++) {
					CloudSyncData sync = (CloudSyncData) mBookList.get(i);
					if (sync.currentBook != null
							&& sync.currentBook.bookId == data.bookId) {
						BookInfo current = sync.currentBook;
						String path = TextUtils.isEmpty(filePath) ? CloudUtils
								.buildBookFilePath(current.name) : filePath;
						BookInfo local = BookShelf.getInstance().queryBook(
								current.bookId);
						// An existing shelf row is updated in place; otherwise a new BookInfo is
						// inserted.
						boolean isUpdate = false;
						if (local == null) {
							isUpdate = false;
							local = new BookInfo();
						} else {
							isUpdate = true;
						}
						// The file fields come from path, while the reading position, type and
						// extText1 come from the cloud entry; download status and progress are
						// reset to 0.
						local.filePath = path;
						local.name = FileUtil.getFileName(path);
						local.coverPath = AppPaths.getCoverPath(path);
						local.bookId = current.bookId;
						local.downStatus = 0;
						local.downloadProgress = 0;
						local.updateTime = System.currentTimeMillis();
						local.readMode = ReadManager.getInstance().getSettings().readMode;
						local.type = current.type;
						local.readPosition = current.readPosition;
						local.extText1 = current.extText1;
						long result;
						if (isUpdate) {
							result = BookShelf.getInstance().updateBook(
									local);
						} else {
							result = BookShelf.getInstance().insertBook(local);
						}
						
						// Bookmarks and highlights are copied only when the shelf write returned a
						// non-negative result and the cloud store has a row for the book. They are
						// re-pointed to that row's id.
						if (result >= 0) {
							BookInfo cloudbook = CloudBookDao.queryBook(local.bookId);
							if (cloudbook != null) {
								long id = cloudbook.id;
								if (sync.books != null) {
									for (BookMark mark : (ArrayList<BookMark>) sync.books) {
										mark.bookId = id;
										BookShelf.getInstance().insertBookmark(mark);
									}
								}
								if (sync.newBooks != null) {
									for (BookNote highlight : (ArrayList<BookNote>) sync.newBooks) {
										// A stored highlight with the same start and end under
										// this book id is updated by taking over its id; any other
										// highlight is inserted as new.
										BookNote obj = CloudBookDao.queryHighlight(highlight.positionStart,
												highlight.positionEnd, id);
										highlight.bookId = id;
										if (obj == null) {
											BookShelf.getInstance().insertHighlight(highlight);
										} else {
											highlight.id = obj.id;
											BookShelf.getInstance().updateNote(highlight);
										}
									}
								}
							}
						}
						// The cache for the file path is deleted and the sync fields of data are
						// set even when the shelf write failed.
						String root = AppPaths.getCachePath(local.filePath);
						if (FileUtil.exists(root)) {
							FileUtil.delete(root);
						}
						long time = System.currentTimeMillis();
						// Status 1 together with the current time in milliseconds is written
						// through updateExtText2.
						data.syncStatus = 1;
						data.syncTime = String.valueOf(time);
						CloudBookDao.updateExtText2(data);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void setBookList(ArrayList bookList) {
		mBookList = bookList;
	}

	/**
	 * For each server book the path taken depends on whether the cloud store has a row and whether
	 * the book file exists. A missing file gets a download registered, or, for a known row with a
	 * non-zero downStatus, the book is only marked synced. A present file is written to the shelf,
	 * and the chapter at the reading position is queued if needed.
	 */
	public final void downloadBookFiles(ArrayList serverBooks,
			CloudUploadTask listener) {
		for (int i = 0, size = serverBooks.size(); i < size; i++) {
			if (!cancelled) {
				BookInfo server = (BookInfo) serverBooks.get(i);
				BookInfo local = CloudBookDao.queryBook(server.bookId);
				boolean isExist = local != null;
				// This is the chapter of the saved reading position. The download URLs ask for end
				// + 1, while needDownloadChapter and the chapter tag use end; for example, chapter
				// 4 gives URL id 5 and a tag for chapter 4.
				int end = ChapterLocation.parse(server.readPosition).chapter;
				if (isExist) {
					boolean isEbk = FileUtil.exists(local.filePath);
					if (!isEbk) {
						// With downStatus 0 a download is registered at the recorded file path.
						// With any other value the book is only marked synced and reported with
						// status 3.
						if (local.downStatus == 0) {
							String downloadURL = UrlBuilder
									.build(CloudUtils.buildChapterParams(server.bookId,
											end + 1));
							String log = "downloadURL" + downloadURL;
							BookDownloadRegistry.getInstance().addTask(server.bookId,
									downloadURL, local.filePath, server.name);
							// The server entry keeps the target path of the download just
							// registered.
							server.filePath = local.filePath;
						} else {
							long nowTime = System.currentTimeMillis();
							server.syncStatus = 1;
							server.syncTime = String.valueOf(nowTime);
							CloudBookDao.updateExtText2(server);
							if (listener != null) {
								listener.onRestoreStatus(3);
							}
						}
					} else {
						// The file is present, so the book is written to the shelf at once using
						// its recorded path.
						updateLocalBook(server, local.filePath);
						if (listener != null) {
							listener.onRestoreStatus(3);
						}
						String chapParams = UrlBuilder
								.build(CloudUtils.buildBookParams(server.bookId, end + 1));
						String log = "downloadURL chap:" + chapParams;
						if (BookReader.needDownloadChapter(local.filePath, end)) {
							String tag = AppPaths.getChapterPath(server.bookId, end);
							// The tag check keeps the same chapter from being queued twice.
							if (!DownloadQueue.getInstance().isHaveTask(tag)) {
								DownloadQueue.getInstance()
										.startTask(server.bookId, end, local.filePath,
												chapParams);
							}
						}
					}
				} else {
					// Without a cloud row the default path is built from the book name, and any
					// leftover .tmp file at that path is deleted before a new download is
					// registered.
					String bookPath = CloudUtils.buildBookFilePath(server.name);
					boolean isEbk = FileUtil.exists(bookPath);
					if (!isEbk) {
						FileUtil.delete(bookPath + ".tmp");
						String downloadURL = UrlBuilder
								.build(UrlBuilder
										.build(CloudUtils.buildChapterParams(
												server.bookId, end + 1)));
						String log = "downloadURL" + downloadURL;
						BookDownloadRegistry.getInstance().addTask(server.bookId,
								downloadURL, bookPath, server.name);
						server.filePath = bookPath;
					} else {
						// A null path makes updateLocalBook fall back to the default path built
						// from the entry's own name.
						updateLocalBook(server, null);
						if (listener != null) {
							listener.onRestoreStatus(3);
						}
						String chapParams = UrlBuilder
								.build(CloudUtils.buildBookParams(server.bookId, end + 1));
						String log = "downloadURL chap:" + chapParams;
						if (BookReader.needDownloadChapter(bookPath, end)) {
							String tag = AppPaths.getChapterPath(server.bookId, end);
							if (!DownloadQueue.getInstance().isHaveTask(tag)) {
								DownloadQueue.getInstance()
										.startTask(server.bookId, end, bookPath,
												chapParams);
							}
						}
					}
				}
			}
		}
		// This runs even when nothing was queued or when cancelled was set.
		BookDownloadRegistry.getInstance().startNext();
	}

	/**
	 * Cancels only the book list request; the restore request in downloadRequest is cancelled by
	 * cancelBookList.
	 */
	public final void cancelDownload() {
		if (mBookListRequest != null) {
			mBookListRequest.cancel();
		}
	}

	public final void requestBookListAsync(StatusCallback listener) {
		new Thread(new BookListTask(this, listener)).start();
	}

	public final void cancelBookList() {
		if (downloadRequest != null) {
			downloadRequest.cancel();
		}
	}

	/**
	 * Stops both the version and the upload request. The fields keep their references until the
	 * next request replaces them.
	 */
	public final void cancelSync() {
		if (mRequest != null) {
			mRequest.cancel();
		}
		if (mUploadRequest != null) {
			mUploadRequest.cancel();
		}
	}

	public final void cancelBind() {
		if (mBindRequest != null) {
			mBindRequest.cancel();
		}
	}
	/**
	 * Builds a JSON array with the bookmark and highlight data of the given
	 * books.
	 * 
	 * @param list
	 *            the books to describe
	 * @return the json string
	 */
	public static String toBooksJson(ArrayList list) {
		ArrayList marks = null;
		ArrayList highlights = null;
		JSONArray json = new JSONArray();
		// A null list yields "[]", and null entries are skipped.
		if (list != null) {
			for (int i = 0, size = list.size(); i < size; i++) {
				BookInfo global = (BookInfo) list.get(i);
				if (global != null) {
					// These are reset for each book, so a book with no cloud row gets null lists
					// rather than the previous book's data.
					marks = null;
					highlights = null;
					BookInfo local = CloudBookDao.queryCloudBook(global.bookId);
					if (local != null) {
						marks = CloudBookDao.queryMarks(local.id);
						highlights = CloudBookDao.queryHighlights(local.id);
					}
					json.put(CloudBookSync.buildBookMd5Object(global.bookId, marks,
							highlights));
				}
			}
			return json.toString();
		} else {
			return json.toString();
		}
	}
}
