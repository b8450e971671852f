/*
 * A singleton that carries a recommendation package from download to action. downloadPackage
 * fetches a zip into a temporary file. checkInBackground starts RecommendCheckTask, which calls
 * unpackZip, readJsonText and parseJson to fill the shared RecommendInfo config. RecommendDialog
 * displays that config, and performAction carries it out by copying bundled books to the shelf,
 * queueing book downloads, or opening skipUrl online. clearCache removes the unpacked files but
 * keeps the zip archives, and it runs after every action.
 */
package com.torbedor.iReaderFree15.Recommend;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ZipUtil;
import com.torbedor.iReader.local.sort.LocalBookSorter;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.online.download.DownloadQueue;
import com.torbedor.iReader.online.download.PendingDownloadManager;
import com.torbedor.iReader.online.ui.ActivityOnline;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RecommendManager {
	/**
	 * json.txt is the description that unzipping places in the recommend directory and that
	 * readJsonText loads.
	 */
	private static final String jsonFilePath = AppPaths.getRecommendDir() + "json.txt";
	/**
	 * The download is written to this path plus ".iz" and renamed to this path once it completes.
	 */
	static final String zipFilePath = AppPaths.getRecommendDir() + "recommend.zip";

	/**
	 * Created lazily by getInstance on its first call.
	 */
	private static RecommendManager instance = null;

	private HttpTask downloader;
	private final int bufferSize = 256 * 1024;
	/**
	 * Package-private so that RecommendCheckTask and RecommendDialogClickListener read it
	 * directly; parseJson rewrites its fields in place rather than replacing the object.
	 */
	RecommendInfo config = null;

	private RecommendManager() {
		config = new RecommendInfo();
	}

	public static RecommendManager getInstance() {
		if (instance == null) {
			instance = new RecommendManager(); 
		}
		return instance;
	}

	/**
	 * Returns the text from the last dot on. Examples: "book.txt" gives ".txt" and "a.b.epub"
	 * gives ".epub". null, "" or the text "null" give the ".ebk3" default, and a name with no dot
	 * returns null.
	 */
	static String getExtension(final String name) {
		if (name == null || name.equals("") || name.equals("null"))
			return ".ebk3";

		String extension = null;
		int index = name.lastIndexOf('.');
		if (index != -1) {
			extension = name.substring(index);
		}

		return extension;
	}

	/**
	 * Deletes every entry in the recommend directory, including json.txt and the images, except
	 * recommend.zip and recommend_temp.zip (matched ignoring case). An archive that has not yet
	 * been unpacked therefore survives. Exceptions are printed and swallowed.
	 */
	public static void clearCache() {
		try {
			String path = AppPaths.getRecommendDir();
			File dir = new File(path);
			if (dir.exists()) {
				String[] list = dir.list();
				if (list != null) {
					for (int i = 0; i < list.length; i++) {
						if (!list[i].equalsIgnoreCase("recommend.zip") && !list[i].equalsIgnoreCase("recommend_temp.zip")) {
							FileUtil.delete(path + list[i]);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes the text after "&bid=" up to the next '&'. Example: "...&bid=1234&type=2" gives 1234.
	 * It returns 0 when there is no "&bid=", when no '&' follows the id, or when the id is empty.
	 * A non-numeric id makes parseInt throw.
	 */
	private static int parseBookId(final String downloadUrl) {
		if (downloadUrl == null) {
			return 0;
		}
		int bookId = 0;
		int index = downloadUrl.indexOf("&bid=");
		if (index != -1) {
			String str = downloadUrl.substring(index + 5);
			index = str.indexOf('&');
			if (index > 0) {
				bookId = Integer.parseInt(str.substring(0, index));
			}
		}
		return bookId;
	}

	/**
	 * Returns true when no archive exists, and the caller then reads whatever json.txt is already
	 * unpacked. When an archive exists, the old unpacked files are cleared first and the archive
	 * is deleted after a successful extraction. If extraction fails, the partial output and the
	 * archive are both removed and false is returned.
	 */
	synchronized final boolean unpackZip() {
		boolean success = true;
		File fileZip = new File(zipFilePath);
		if (fileZip.exists()) {
			RecommendManager.clearCache();
			ZipUtil zipHelper = new ZipUtil();
			if (zipHelper.unzip(zipFilePath, AppPaths.getRecommendDir())) {
				fileZip.delete();
			} else {
				RecommendManager.clearCache();
				fileZip.delete();
				success = false;
			}
		}
		return success;
	}

	/**
	 * Returns null when the file is missing, larger than 256 KB, empty, or when any read error
	 * occurs, since errors are swallowed. Otherwise the bytes are decoded as UTF-8.
	 */
	static String readJsonText() {
		String jsonText = null;
		int totalBytes = 0;
		File file = new File(jsonFilePath);
		if (file.exists()) {
			int fileSize = (int) file.length();
			if (fileSize <= 256 * 1024) {
				byte[] tempBuffer = new byte[fileSize];
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				int readBytes = 0;
				try {
					FileInputStream fis = new FileInputStream(jsonFilePath);
					// The buffer is as large as the file, so this loop usually ends after one
					// read; any later reads append to bos.
					while ((readBytes = fis.read(tempBuffer)) > 0) {
						totalBytes += readBytes;
						bos.write(tempBuffer, 0, readBytes);
					}
					if (totalBytes > 0) {
						jsonText = EncodingUtils.getString(bos.toByteArray(), "UTF-8");
					}
					fis.close();
					bos.close();
				} catch (Exception e) {
				}
			}
		}
		return jsonText;
	}

	/**
	 * Encodes the active connection for the download URL: -1 for no connection, 1 for Wi-Fi, 2 for
	 * the listed UMTS, HSDPA and EVDO subtypes. Everything else gives 3: GPRS, CDMA, EDGE, other
	 * mobile subtypes, non-mobile transports, or an exception.
	 */
	private static int getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) AppUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return -1;
			} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				return 1;
			} else if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
				return 3;
			} else {
				switch (info.getSubtype()) {
				case TelephonyManager.NETWORK_TYPE_GPRS:
				case TelephonyManager.NETWORK_TYPE_CDMA:
				case TelephonyManager.NETWORK_TYPE_EDGE:
					return 3;
				case TelephonyManager.NETWORK_TYPE_UMTS:
				case TelephonyManager.NETWORK_TYPE_HSDPA:
				case TelephonyManager.NETWORK_TYPE_EVDO_0:
				case TelephonyManager.NETWORK_TYPE_EVDO_A:
					return 2;
				default:
					return 3;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 3;
	}

	/**
	 * Handles action 2. A type 1 book goes to PendingDownloadManager as a download to its shelf
	 * path, and an opening dialog is shown unless that task is already downloading or queued. A
	 * type 0 book goes to the chapter DownloadQueue starting at startChap. Afterwards, message
	 * 3002 with obj 0 is posted once, even for an empty list.
	 */
	private void processBooks() {
		int booksNum = 0;
		if (config.books != null) {
			booksNum = config.books.size();
		}
		for (int i = 0; i < booksNum; i++) {
			RecommendBook book = (RecommendBook)(config.books.get(i));
			String bookFullName = AppPaths.getBookDir() + book.bookName + RecommendManager.getExtension(book.bookFileName);
			if (book.type == 1) {
				int bookId = RecommendManager.parseBookId(book.downloadUrl);
				String taskID = PendingDownloadManager.getInstance().startDownload(bookId, bookFullName, null, UrlBuilder.build(book.downloadUrl));
				// A task that is already running or queued gets no second opening dialog.
				if (PendingDownloadManager.getInstance().isDownloading(taskID) || PendingDownloadManager.getInstance().isQueued(taskID)) {
					continue;
				}
				String message = AppUtil.getAppContext().getResources().getString(R.string.opening_tip);
				PendingDownloadManager.showOpeningDialog(bookFullName);
			} else if (book.type == 0) {
				int bookId = RecommendManager.parseBookId(book.downloadUrl);
				// A book by chapters starts with its first chapter, as the store's chapter queue does.
				DownloadQueue.getInstance().startTask(bookId, book.startChap, null, book.downloadUrl);
			}
		}

		Message message = new Message();
		message.what = 3002;
		message.obj = 0;
		AppUtil.sendMessage(message);
	}

	/**
	 * Any running download is cancelled first, so only one package download runs at a time. The
	 * network code is appended as the netWorkType parameter. The file is saved under the ".iz"
	 * name, so a partial download does not sit at the path unpackZip reads.
	 */
	public final void downloadPackage(final String url) {
		if (downloader != null) {
			downloader.cancel();
			downloader = null;
		}
		downloader = new HttpTask();
		downloader.setListener(new RecommendDownloadCallback(this));
		String tempUrl = UrlBuilder.build(url);
		tempUrl += "&netWorkType=" + RecommendManager.getNetworkType();

		downloader.download(tempUrl, zipFilePath + ".iz");
	}

	public final void checkInBackground() {
		// Each call starts a new thread; unpackZip synchronizes on this manager.
		new Thread(new RecommendCheckTask(this)).start();
	}

	/**
	 * Fills config in place, so fields this JSON does not reach keep their earlier values; books,
	 * for instance, is replaced only when a type 1 or 2 action lists at least one book. Returns
	 * true only when parsing finishes and the image named by imageName exists in the recommend
	 * directory. A missing or malformed expdate or action object throws an exception that is
	 * swallowed, leaving config partly filled and returning false.
	 */
	protected final boolean parseJson(final String jsonText) {
		boolean flag = false;
		try {
			if (jsonText != null) {
				JSONObject jsonObj = new JSONObject(jsonText);

				config.showType = jsonObj.optInt("showType", 0);
				config.imageName = jsonObj.optString("imageName", "");
				config.imagePath = AppPaths.getRecommendDir() + config.imageName;
				config.expDate = null;
				String expDate = jsonObj.optString("expdate", "");
				// expdate must match this pattern and is read in the device's default time zone.
				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				config.expDate = simpleDateFormat.parse(expDate);
				config.imageUrl = jsonObj.optString("imageUrl", "");

				JSONObject message = jsonObj.optJSONObject("message");
				if (message != null) {
					config.messageTitle = message.optString("mesTitle", "");
					config.messageSubtitle = message.optString("mesSubtitle", "");
					config.messageContent = message.optString("mesContent", "");
				}

				JSONObject actionObj = jsonObj.getJSONObject("action");
				if (actionObj != null) {
					config.actionType = actionObj.optInt("actionType", 0);
					config.skipUrl = actionObj.optString("skipUrl", "");

					if (config.actionType == 1 || config.actionType == 2) {
						JSONArray booksJSON = actionObj.getJSONArray("books");
						int booksNum = booksJSON.length();
						if (booksNum > 0) {
							config.books = new ArrayList<RecommendBook>();
							for (int i = 0; i < booksNum; i++) {
								JSONObject bookjson = booksJSON.getJSONObject(i);
								RecommendBook book = new RecommendBook();
								book.bookName = bookjson.optString("bookName", "");
								book.bookFileName = bookjson.optString("bookFileName", "");
								if (book.bookName != null) {
									// Missing 《 and 》 marks are added, so "Title" becomes
									// "《Title》", and this wrapped name is used for every later
									// path.
									if (book.bookName.indexOf("《") != 0) {
										book.bookName = "《" + book.bookName;
									}
									if (book.bookName.lastIndexOf("》") != (book.bookName.length() - 1)) {
										book.bookName = book.bookName + "》";
									}
								}
								String bookFullName = book.bookName + getExtension(book.bookFileName);
								String messgeString = "bookFullName:" + bookFullName + " fullPath:" + AppPaths.getBookDir() + bookFullName;
								// skip books that are already on disk or on the shelf
								if (FileUtil.exists(AppPaths.getBookDir() + bookFullName)
										|| BookShelf.getInstance().queryBook(AppPaths.getBookDir() + bookFullName) != null) {
									if(true)
										continue;
								} 
								
								book.bookImageName = bookjson.optString("bookImageName", "");
								book.downloadUrl = bookjson.optString("downloadUrl", "");
								book.bookImageUrl = bookjson.optString("bookImageUrl", "");

								String recommendDir = AppPaths.getRecommendDir();
								String coverDir = AppPaths.getCoverDir();
								// The entry is skipped when FileUtil.isInsideDir rejects any of
								// the four paths built from the book, file and image names.
								if (!FileUtil.isInsideDir(AppPaths.getBookDir(), AppPaths.getBookDir() + book.bookName + getExtension(book.bookFileName))
										|| !FileUtil.isInsideDir(recommendDir, recommendDir + book.bookFileName)
										|| !FileUtil.isInsideDir(recommendDir, recommendDir + book.bookImageName)
										|| !FileUtil.isInsideDir(coverDir, coverDir + book.bookName + getExtension(book.bookImageName))) {
									continue;
								}

								// Every accepted book is marked type 1, which processBooks handles
								// as a PendingDownloadManager download.
								book.type = 1;
								book.startChap = bookjson.optInt("startChap", 0);
								config.books.add(book);
								// An added entry whose name or file name reads as empty or as the
								// text "null" ends parsing with false.
								if (book.bookName.equalsIgnoreCase("null") || 
										book.bookName.equalsIgnoreCase("") || book.bookName == null) {
										return flag;
								}
								if (book.bookFileName.equalsIgnoreCase("null") ||
										book.bookFileName.equalsIgnoreCase("") || book.bookFileName == null) {
										return flag;
								}
							}
						}
					}
					// Reached only after all listed books have been handled; the result then
					// depends solely on whether the recommendation image exists.
					if (FileUtil.exists(config.imagePath)) {
						flag = true;
					}
				}
			}
		} catch (Exception e) {
		}
		return flag;
	}

	/**
	 * Carries out the parsed action. Type 1 copies each bundled book and its cover into the book
	 * and cover directories. It then passes the books, all selected, to LocalBookSorter with the
	 * current activity's handler and the stored fileSortType (default 1). Type 2 runs
	 * processBooks, and type 3 opens skipUrl in ActivityOnline. The unpacked files are cleared
	 * afterwards for every type, so copying must happen before that.
	 */
	public final void performAction() {
		switch (config.actionType) {
		case 1:{
			ArrayList books = new ArrayList();
			for (int i = 0; i < config.books.size(); i++) {
				RecommendBook book = (RecommendBook)config.books.get(i);
				String bookFullName = AppPaths.getBookDir() + book.bookName + RecommendManager.getExtension(book.bookFileName);
				FileUtil.copyFile(AppPaths.getRecommendDir() + book.bookFileName, bookFullName);
				// The cover is named after the wrapped book name with the image's extension, e.g.
				// "《Title》.jpg" for an image file "cover.jpg".
				FileUtil.copyFile(AppPaths.getRecommendDir() + book.bookImageName, AppPaths.getCoverDir() + book.bookName + getExtension(book.bookImageName));
				File file = new File(bookFullName);
				BookFileInfo bookItem = new BookFileInfo(file);
				bookItem.selected = true;
				books.add(bookItem);
			}
			// The sorter runs only when the list has at least one book.
			if (books.size() >0) {
				LocalBookSorter sorter = new LocalBookSorter(books, AppUtil.getCurrentActivity().getHandler(), (byte) 0);
				int type = ConfigManager.getInstance().getInt("fileSortType", 1);
				sorter.sort(type);
			}
		}
		break;
		case 2:
			processBooks();
			break;
		case 3:
			ActivityOnline.open(config.skipUrl, 0);
			break;
		default:
			break;
		}
		RecommendManager.clearCache();
	}

	public final RecommendInfo getConfig() {
		return config;
	}

}
