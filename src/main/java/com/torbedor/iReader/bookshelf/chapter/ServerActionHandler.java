/*
 * Runs the actions the server sends back from checkRemoteConfig. The request's reply is parsed by
 * ActionDataCallback into actionQueue, and processNextAction takes one item at a time. Actions
 * with no download call processNextAction again at once. ShelfSlide, Splash and Plus start an
 * HttpTask in requestTask instead, and their callbacks resume the queue when it finishes. Only one
 * requestTask is tracked at a time. The class is a lazily created singleton, and it also posts
 * feedback text and uploads collected log files.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.cover.BookPlusConfig;
import com.torbedor.iReader.bookshelf.head.HeadMsgView;
import com.torbedor.iReader.collect.DataCollector;
import com.torbedor.iReader.collect.LogUploader;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.local.upload.DataUploader;
import com.torbedor.iReader.market.InstalledAppRegistry;
import com.torbedor.iReader.market.MarketAppInfo;
import com.torbedor.iReader.market.MarketUtil;
import com.torbedor.iReader.market.UpdateManager;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.online.UpdateRequest;
import com.torbedor.iReader.service.AppService;
import com.torbedor.iReaderFree15.Recommend.RecommendManager;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.util.ZipUtil;
import com.torbedor.iReader.online.download.MultipartUploader;
import com.torbedor.iReader.read.Book.BookInfo;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器下发的操作事件(Action)处理器
 */
public class ServerActionHandler {

	/**
	 * Raw FIFO of {"Action","Data"} JSON objects. ActionDataCallback appends to it, and
	 * processNextAction polls from the head.
	 */
	LinkedList actionQueue = new LinkedList();
	/**
	 * The one in-flight download or request. It is replaced by each new request, and the earlier
	 * one is cancelled first in cancelRequest and checkRemoteConfig.
	 */
	private HttpTask requestTask;
	/**
	 * Final archive path. Downloads are written to CACHE_FILE + ".tmp", and CacheFileCallback
	 * renames and unpacks the result.
	 */
	static final String CACHE_FILE = AppPaths.getSlideDir() + "i.iz";

	// 处理新的事件
	public final synchronized void processNextAction() {

		// 取出下一个待处理的事件
		JSONObject item = (JSONObject) actionQueue.poll();
		// An empty queue ends the chain; every branch below that continues does so by calling this
		// method again.
		if (item == null) {
			return;
		}

		try {
			// An item without "Action" or "Data" throws here and lands in the outer catch, which
			// does not call processNextAction, so the chain stops there.
			final String action = item.getString("Action");
			final JSONObject data = item.getJSONObject("Data");
			if (action.equalsIgnoreCase("SoftUpdate")) {
				if (data != null) {
					// A forced update needs Flag "Y" (any case) plus an Info object; otherwise the
					// item is skipped and the queue moves on.
					boolean bForceUpdate = "Y".equalsIgnoreCase(data.optString("Flag", "N"));
					JSONObject info = data.optJSONObject("Info");
					if (bForceUpdate && info != null) {
						AppDownloadTask myApp = new AppDownloadTask();

						myApp.request = new UpdateRequest();
						myApp.appInfo = new MarketAppInfo(Byte.valueOf((byte) 1), "ireader", "update", info.optString("PackageName"));
						MarketAppInfo appInfo = (MarketAppInfo) myApp.appInfo;
						appInfo.version = info.optString("VesionId");
						String fileName = info.optString("FileName");
						if (!TextUtils.isEmpty(fileName)) {
							// Only the last path component of the server file name is kept, and
							// "." or ".." are cleared. For example, "../x/app.apk" becomes
							// "app.apk", and ".." becomes "" so the default name is used.
							fileName = new File(fileName).getName();
							if (".".equals(fileName) || "..".equals(fileName)) {
								fileName = "";
							}
						}
						if (TextUtils.isEmpty(fileName)) {
							// Default name built from the version, e.g. version "7" gives
							// "ireader_7.apk".
							fileName = new File("ireader_" + appInfo.version + ".apk").getName();
						}

						myApp.request.filePath = AppPaths.getApkPath(fileName);
						myApp.request.url = info.optString("UpdateUrl");
						// 更新的文字描述
						JSONArray contents = info.optJSONArray("Updateinfo");
						if (contents != null) {
							StringBuilder sb = new StringBuilder("");
							for (int k = 0; k < contents.length(); k++) {
								// Each update-info entry becomes one line; every entry, the last
								// included, is followed by '\n'.
								sb.append(contents.opt(k));
								sb.append('\n');
							}
							appInfo.updateInfo = sb.toString();
						}
						// Without an UpdateUrl the task is built but not passed to UpdateManager,
						// and the force and Wi-Fi flags are left unchanged.
						if (!TextUtils.isEmpty(myApp.request.url)) {
							MarketUtil.force = info.optBoolean("Force", false);
							MarketUtil.wifiAuth = info.optBoolean("IsWIFIAuth", false);
							UpdateManager.getInstance().onUpdateChecked(myApp);
						}

					}
				}
				this.processNextAction();
				return;
			} else if (action.equalsIgnoreCase("Msg")) {
				JSONArray items = data.optJSONArray("Items");
				// A missing or empty Items array leaves the current head messages in place.
				if (items != null && items.length() > 0) {
					HeadMsgView.getInstance().presenter.setHeadMsgItems(items);
				}
				this.processNextAction();
				return;
			} else if (action.equalsIgnoreCase("ShelfSlide")) {

				String sidebarUrl, sidebarVersion;
				boolean enableSidebar = "Y".equalsIgnoreCase(data.optString("Flag", ""));
				// The sidebar is fetched only when Flag is "Y" and Url is non-empty. The local
				// version number is sent along so the server can tell which sidebar the client
				// already has.
				if (enableSidebar && !TextUtils.isEmpty(sidebarUrl = data.optString("Url", ""))) {

					// 启用并有地址，则开始请求侧边栏
					SlideConfig.getInstance();
					sidebarVersion = SlideConfig.getSlideVersion();
					requestTask = new HttpTask();
					requestTask.setListener(new CacheFileCallback(this));
					if (TextUtils.isEmpty(sidebarUrl)) {
						sidebarUrl = "http://ah2.reader.example/r/sidebar/dl_sidebar?type=10";
					}
					// The version goes into the query with "&" if the URL already has a '?' after
					// its first character, else with '?'. For example, ".../dl?type=10" with
					// version "3" becomes ".../dl?type=10&sv=3", and an empty version sends sv=0.
					sidebarUrl = sidebarUrl.indexOf("?") > 0 ? sidebarUrl + "&sv=" : sidebarUrl + "?sv=";
					sidebarUrl += sidebarVersion.equals("") ? 0 : sidebarVersion;
					// The queue is not advanced here; CacheFileCallback calls processNextAction
					// once the download reports back.
					requestTask.download(UrlBuilder.build(sidebarUrl), CACHE_FILE + ".tmp");
				} else {
					this.processNextAction();
				}
				return;
			} else if (action.equalsIgnoreCase("CheckBookUpdateOnline")) {
				String onlineUpdateURL = data.optString("Url", "");
				String flag = data.optString("Flag", "");
				int maxBook = data.optInt("MaxBook");
				String key = data.optString("CheckBy", "");
				// Any Flag other than "Y" stores an empty URL, 0 books and an empty CheckBy, which
				// clears the settings from an earlier enabled run before the check is triggered.
				if (!flag.equalsIgnoreCase("Y")) {
					maxBook = 0;
					key = "";
					onlineUpdateURL = "";
				}

				String message = "onStartCheckBookUpdateOnline URL:" + onlineUpdateURL + " maxBook:" + maxBook + " CheckBy:" + key;
				ExpPrefsStore.getInstance().putString("CheckUpdateOnlineURL", onlineUpdateURL);
				ExpPrefsStore.getInstance().putInt("CheckUpdateOnlineMaxBook", maxBook);
				ExpPrefsStore.getInstance().putString("CheckUpdateOnlineCheckBy", key);
				ChapterUpdater.getInstance().checkOnlineUpdates(false);
				processNextAction();
				return;
			} else if (action.equalsIgnoreCase("ShelfPop")) {

				boolean enablePop = "Y".equalsIgnoreCase(data.optString("Flag"));
				String url = data.optString("Url", "");
				// Any in-flight download is cancelled before the recommendation package is
				// fetched; when Url is empty a built-in address is used.
				cancelRequest(); // 请求新数据前，取消之前的请求
				// 启用
				if (enablePop) {
					// 无url使用默认位址
					if (TextUtils.isEmpty(url)) {
						url = "http://desk.reader.example/book/u/p/api.php?Act=shelfRecommend&pk=ps";
					}
					RecommendManager.getInstance().downloadPackage(url);
				}
				this.processNextAction();
				return;
			} else if (action.equalsIgnoreCase("Splash")) {
				try {
					// Splash keys are read with throwing getters, so any missing key skips
					// straight to the outer catch, which only advances the queue.
					boolean enableSplash = "Y".equalsIgnoreCase(data.getString("flag"));
					String url = data.getString("SplashUrl");
					int startTime = data.getInt("beginTime");
					int endTime = data.getInt("endTime");
					String ver = data.getString("version");
					// A version change or an expired stored time range deletes the cached image
					// and zeroes the stored start and end times before the new settings are
					// applied.
					if (!ConfigManager.getInstance().getString("Splash.Version", "").equals(ver) || !isSplashActive()) {
						// 如果版本发生变化或不在时间范围内了，则先把旧图删除
						try {
							FileUtil.delete(getSplashPath());
							ConfigManager.getInstance().getString("Splash.Version", "");
							ConfigManager.getInstance().putInt("Splash.StartTime", 0);
							ConfigManager.getInstance().putInt("Splash.EndTime", 0);
						} catch (Exception e) {
						}
					}
					// Splash is disabled or has no URL: the old image is already gone if it was
					// stale, and nothing new is stored.
					if (!enableSplash || TextUtils.isEmpty(url)) {
						processNextAction();
						return;
					}
					ConfigManager.getInstance().putString("Splash.Version", ver);
					ConfigManager.getInstance().putInt("Splash.StartTime", startTime);
					ConfigManager.getInstance().putInt("Splash.EndTime", endTime);

					try {
						String path = getSplashPath();
						// An image already on disk for the stored version is reused, with no new
						// download.
						if (FileUtil.exists(path)) {
							processNextAction();
							return;
						}
						String tmpFile = getSplashPath() + ".tmp";
						FileUtil.delete(tmpFile);
						// Network codes: -1 for no network or any other mobile network, 3 for
						// Wi-Fi, 5 when the connection's extra info equals "3gnet" ignoring case.
						int type = -1;
						NetworkInfo ni = ((ConnectivityManager) AppUtil.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
						if (ni == null) {
							type = -1;
						} else if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
							type = 3;
						} else {
							final String extra = ni.getExtraInfo();
							if (extra != null && extra.equalsIgnoreCase("3gnet")) {
								type = 5;
							}
						}

						// WIFI 或 3gnet 下载
						if (type == 3 || type == 5) {
							requestTask = new HttpTask();
							// FileRenameCallback is given both paths so the finished ".tmp"
							// download can be moved to the splash path.
							requestTask.setListener(new FileRenameCallback(this, tmpFile, path));
							requestTask.download(UrlBuilder.build(url), tmpFile);
						} else {
							processNextAction();
						}
					} catch (Exception e) {
						processNextAction();
					}
				} catch (Exception e) {
					this.processNextAction();
				}
				return;
			} else if (action.equalsIgnoreCase("ShelfCollect")) {

				boolean enableCollect = "Y".equalsIgnoreCase(data.optString("Flag", ""));
				String url = data.optString("UploadUrl", "");
				int maxBookCount = data.optInt("MaxBookCount", 0);
				// UploadUrl 和 MaxBookCount字段必须有
				if (enableCollect && !TextUtils.isEmpty(url) && maxBookCount > 0) {
					try {
						LogUploader uploader = new LogUploader(url, maxBookCount);
						uploader.setCallback(new NoopCallback(this));
						uploader.start();
					} catch (Exception e) {
					}
				}
				processNextAction();
				return;
			} else if (action.equalsIgnoreCase("DataCollect")) {
				boolean enableCollect = "Y".equalsIgnoreCase(data.optString("Flag"));
				long size = data.optLong("MaxSize");
				int amount = data.optInt("Allowed");
				String uploadAddr = data.optString("UploadUrl");
				// With collection on, uploadLogs runs on this thread and waits for each upload.
				// Because this method is synchronized, the handler's lock is held until every file
				// has been sent.
				if (enableCollect && !TextUtils.isEmpty(uploadAddr)) {
					DataCollector.setEnabled(true);
					uploadLogs(amount, size, uploadAddr);
				} else {
					DataCollector.setEnabled(false);
					Date when = new Date();
					// When collection is disabled, the current month (0-based from Date) and day
					// are stored, and the collect log directory is emptied by deleting and
					// recreating it.
					int month = when.getMonth();
					int date = when.getDate();
					ConfigManager.getInstance().putInt("ActionDateManager.1000.update_month", month);
					ConfigManager.getInstance().putInt("ActionDateManager.1000.update_day", date);
					FileUtil.delete(AppPaths.getCollectLogDir());
					FileUtil.createDir(AppPaths.getCollectLogDir());
				}

				processNextAction();
				return;
			} else if (action.equalsIgnoreCase("Plus")) {
				cancelRequest();
				String command = data.optString("Action", "");
				// Flag defaults to "Y", so a Plus item without Flag shows the entry.
				boolean enabled = "Y".equalsIgnoreCase(data.optString("Flag", "Y"));
				JSONObject plusInfo = data.optJSONObject("PlusInfo");

				BookPlusConfig plus = new BookPlusConfig();
				plus.show = enabled;

				// Command picks the entry type. "goMarket" reads PlusInfo key "Url", any other
				// value except "goLocal" becomes goBookstore and reads key "URL", and each falls
				// back to a built-in address.
				if (command.equalsIgnoreCase("goLocal")) {
					plus.action = "goLocal";
				} else if (command.equalsIgnoreCase("goMarket")) {
					plus.action = "goMarket";
					plus.url = (plusInfo != null ? plusInfo.optString("Url", "http://ah2.reader.example/book/u/p/api.php?Act=sideApp") : "http://ah2.reader.example/book/u/p/api.php?Act=sideApp");
				} else {
					plus.action = "goBookstore";
					plus.url = plusInfo != null ? plusInfo.optString("URL", "http://ah2.reader.example/book/u/p/book.php?key=4B4") : "http://ah2.reader.example/book/u/p/book.php?key=4B4";
				}

				final JSONArray extPackages = plusInfo == null ? null : plusInfo.optJSONArray("Packages");

				final String iconUrl = data.optString("IconUrl", "");
				final boolean hasIcon = !TextUtils.isEmpty(iconUrl);

				final BookInfo book = BookShelf.getInstance().queryBook("Net_Book_Path");
				final boolean hasBook = book != null;

				// The entry is a single shelf item keyed by "Net_Book_Path": it is reused when
				// present, otherwise created, with type 13 and position -1000.
				BookInfo cover = null == book ? new BookInfo() : book;
				cover.filePath = "Net_Book_Path";
				cover.type = 13;
				cover.position = -1000;
				cover.display = plus.show;
				// The badge count is the number of listed packages that InstalledAppRegistry
				// reports as outdated.
				cover.newChapterCount = countOutdatedPackages(extPackages);
				plus.save();
				AppUtil.launchInfo = plus;

				if (hasBook) {
					BookShelf.getInstance().updateBook(cover);
				} else {
					BookShelf.getInstance().insertBook(cover);
				}

				// 市场入口有待更新的应用时发送通知
				if (cover != null && plus.action == "goMarket" && cover.newChapterCount != 0) {
					AppUtil.sendMessage(116, cover.filePath);
				}

				//装饰新图标
				if (hasIcon) {
					FileUtil.delete(BookPlusConfig.coverAppPath);
					requestTask = new HttpTask();
					requestTask.setListener(new BackupFileCallback(this));
					requestTask.download(iconUrl, BookPlusConfig.coverAppPath + ".tmp");
				} else {
					this.processNextAction();
				}
				return;
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Counts package entries that InstalledAppRegistry reports as outdated. A null array gives 0,
	 * and entries missing "packageName" or "vCode" are skipped. For example, three entries with
	 * one lacking vCode and one outdated give 1.
	 */
	private static int countOutdatedPackages(final JSONArray packages) {

		JSONObject json;
		String packageName;
		int versionCode;
		int result = 0;

		final int LEN = packages == null ? 0 : packages.length();

		for (int i = 0; i < LEN; i++) {
			try {
				json = packages.getJSONObject(i);
				packageName = json.getString("packageName");
				versionCode = json.getInt("vCode");
				result += InstalledAppRegistry.getInstance().isOutdated(packageName, versionCode) ? 1 : 0;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	/**
	 * Cancels and forgets the tracked task, so a later cancel does nothing.
	 */
	private void cancelRequest() {
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
	}

	/**
	 * hashCode of the last feedback text sent by postContent; 0 until the first post.
	 */
	private int lastHash = 0;
	private static ServerActionHandler instance = null;

	private ServerActionHandler() {
	}

	/**
	 * Creation happens under the class lock, so concurrent first calls share one instance.
	 */
	public static ServerActionHandler getInstance() {
		synchronized (ServerActionHandler.class) {
			return instance == null ? (instance = new ServerActionHandler()) : instance;
		}
	}

	// 校验远程配置表(获取自各业务数据)
	public final synchronized void checkRemoteConfig(String url) {

		AppService services = AppService.getInstance();
		AppUtil.getAppContext();
		services.startServices();
		if (ScreenUtil.isWithinDay(ExpPrefsStore.getInstance().getInt("SYS_INIT_DATE", 0)) || Device.getNetType() == -1)
			return;

		// The attempt time is stored before sending, so a failed request still counts for the day.
		ExpPrefsStore.getInstance().putInt("SYS_INIT_DATE", ScreenUtil.currentTime());
		// 请求新数据前，取消之前的请求
		if (requestTask != null) {
			requestTask.cancel();
			requestTask = null;
		}
		requestTask = new HttpTask();
		requestTask.setListener(new ActionDataCallback(this));
		// The package id is appended with "&", so this relies on UrlBuilder.build returning a URL
		// that already has a query.
		url = UrlBuilder.build(url) + "&package=" + Device.getPackageId();
		requestTask.request(url);

	}

	// 
	// 开屏参数
	// 

	// 在有效期内？
	public static boolean isSplashActive() {
		// Checks the current time against the stored splash start and end, both 0 until a Splash
		// action stores them.
		return ScreenUtil.isInRange(ConfigManager.getInstance().getInt("Splash.StartTime", 0),
				ConfigManager.getInstance().getInt("Splash.EndTime", 0),
				ScreenUtil.currentTime());
	}

	public static String getSplashPath() {
		return AppPaths.getSplashDir() + "splash.jpg";
	}

	// 提交反馈内容
	public final void postContent(String url, String text) {
		// Empty text is not sent.
		if (TextUtils.isEmpty(text))
			return;
		// 阻止相同的内容
		int newHash = text.hashCode();
		// Any text with the same hashCode as the last one is treated as a repeat: the success
		// toast is shown and nothing is posted.
		if (newHash == lastHash) {
			AppUtil.showToast(R.string.feedback_ok);
			return;
		}
		// The hash is recorded before posting, so the same text is suppressed afterwards whatever
		// the post's outcome.
		lastHash = newHash;
		HttpTask postTask = new HttpTask();
		postTask.setListener(new FeedbackCallback(this));
		try {
			postTask.post(UrlBuilder.build(url), text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
		}
	}

	/**
	 * 上传日志
	 * @param days   上传最近几天的日志，每天一个日志文件
	 * @param size   单个日志文件最大上传值
	 * @param url    上传地址
	 */
	private void uploadLogs(int days, long size, String url) {

		final Object LOCK = new Object(); // 同步锁
		final ArrayList logs = collectLogFiles(days);
		final int LEN = logs.size();

		File file;
		String zipPath = null;

		// Files are handled one after another: each is zipped to "<path>.zip", checked, then
		// uploaded.
		for (int i = 0; i < LEN; i++) {
			try {
				file = (File) (logs.get(i));
				if (file.exists()) {
					zipPath = file.getAbsolutePath() + ".zip";
					try {
						ZipUtil.zip(file.getAbsolutePath(), zipPath);
					} catch (Exception e) {
						// A file that fails to zip is skipped and the loop moves to the next day's
						// file.
						continue;
					}
					file = new File(zipPath);
					// Zips larger than size, or empty ones, are not uploaded. For example, with
					// size 102400 a 150000-byte zip is skipped.
					if (file.length() > (int) size || 0 == file.length()) {
						continue;
					}
					MultipartUploader uploader = new MultipartUploader();
					uploader.setParams(zipPath, url, "operation_log", true);
					uploader.setCallback(new WaitAndDeleteCallback(this, LOCK, zipPath));
					// The upload starts while LOCK is held, and wait() releases it, so the loop
					// resumes only after LOCK is notified. WaitAndDeleteCallback receives the same
					// LOCK and the zip path.
					synchronized (LOCK) {
						uploader.start();
						LOCK.wait();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// After the per-day logs, the whole collect log directory is handed to DataUploader.
		new DataUploader().upload(AppPaths.getCollectLogDir(), false);
		Log.e("LOG", "upload dataCollect");
	}

	// 日志文件收集
	private static ArrayList collectLogFiles(int days) {
		// Current reading settings are written to DataCollector and flushed first, so today's log
		// includes them before it is collected.
		final ArrayList files = new ArrayList();
		final Date date = new Date();
		com.torbedor.iReader.read.config.ReadConfigManager rd = com.torbedor.iReader.read.config.ReadConfigManager.getInstance();
		com.torbedor.iReader.read.config.ReadConfig config = rd.getReadConfig();
		com.torbedor.iReader.read.config.ReadStyle status = rd.getReadStyle();

		com.torbedor.iReader.collect.DataCollector.put("AV317", config.av317);
		com.torbedor.iReader.collect.DataCollector.put("AV318", config.av318);
		com.torbedor.iReader.collect.DataCollector.put("AV315", config.av315);
		com.torbedor.iReader.collect.DataCollector.put("AV316", config.av316);
		com.torbedor.iReader.collect.DataCollector.put("AV310", config.av310);
		com.torbedor.iReader.collect.DataCollector.put("AV314", config.av314);
		com.torbedor.iReader.collect.DataCollector.put("AV321", config.av321);
		com.torbedor.iReader.collect.DataCollector.put("AV323", config.av323);
		com.torbedor.iReader.collect.DataCollector.put("AV325", config.av325);
		com.torbedor.iReader.collect.DataCollector.put("AV324", config.av324);
		com.torbedor.iReader.collect.DataCollector.put("AV313", config.av313);
		com.torbedor.iReader.collect.DataCollector.put("AV312", config.av312);
		com.torbedor.iReader.collect.DataCollector.put("AV327", config.av327);
		com.torbedor.iReader.collect.DataCollector.put("AV206", status.av206);
		com.torbedor.iReader.collect.DataCollector.put("AV205", status.av205);
		com.torbedor.iReader.collect.DataCollector.getInstance().flush();

		File file;
		// Day i is today minus i days: days = 3 checks today, yesterday and the day before. Only
		// existing files are kept, and days of 0 or less give an empty list.
		for (int i = 0; i < days; i++) {
			Calendar now = Calendar.getInstance();
			now.setTime(date);
			now.add(Calendar.DAY_OF_MONTH, -i);
			Date when = now.getTime();
			String filePath = com.torbedor.iReader.collect.DataCollector.getLogPath(when);
			file = new File(filePath);
			if (file.exists()) {
				files.add(file);
			}
		}
		return files;
	}
}
