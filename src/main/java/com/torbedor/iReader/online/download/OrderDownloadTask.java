/*
 * Sends one order or fee request through HttpTask. When OrderResponseListener passes the reply to
 * handleResponse, the task type decides whether and how the file at filePath is downloaded. Types
 * 1, 2 and 5 forward the reply as message 600; 3 and 4 check the chapter fee and adjust the
 * chapter limit and preload cache; 6 handles a chapter-pack payment status; 7 handles preloading.
 * complete then begins the download in the manager that matches the type, or restarts a book
 * stored by setExtra instead.
 */
package com.torbedor.iReader.online.download;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.util.FileUtil;

import org.json.JSONObject;
import org.json.JSONTokener;

public final class OrderDownloadTask {
	private HttpTask httpTask;
	/**
	 * Filled from the reply's DownloadUrl, sometimes with &ao=1 appended, and read by complete.
	 */
	String downloadUrl;
	String filePath;
	int type;
	String bookName;
	private String requestUrl;
	/**
	 * Non-zero means setExtra stored a book whose download replaces the chapter download at the
	 * next complete; reset, cancel and complete all clear it.
	 */
	private int extraId;
	private String extraPath;
	private String extraName;

	// Handles the server reply to the request sent by start(), depending on the task type
	static void handleResponse(OrderDownloadTask task, String response) {
		switch (task.type) {
			case 1 :
			case 2 :
			case 5 :
				AppUtil.sendMessage(600, response);
				break;
			case 3 :
			case 4 :
				try {
					// The reply must be a JSON object with Data.Charging and Data.DownloadInfo; a
					// missing key throws into the catch, which removes the chapter task and sends
					// message 112 with the path.
					JSONObject data = ((JSONObject) new JSONTokener(response)
							.nextValue()).getJSONObject("Data");
					JSONObject charging = data.getJSONObject("Charging");
					JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
					int fileId = downloadInfo.getInt("FileId");
					int feeType = charging.getInt("FeeType");
					task.downloadUrl = UrlBuilder.build(downloadInfo
							.getString("DownloadUrl"));
					// A NextCacheMaxNum in the reply replaces the preload cache limit; without it
					// the limit stays unchanged, whereas type 7 resets it to 0.
					if (charging.has("NextCacheMaxNum")) {
						int cacheMaxNum = charging.getInt("NextCacheMaxNum");
						ChapterPreloadManager.getInstance().setCacheMaxNum(cacheMaxNum);
					}
					// A file id already in ReadRecordManager is finished without any fee checks.
					if (ReadRecordManager.getInstance().contains(fileId)) {
						BookTaskManager.getInstance().finishTask(task.filePath);
						break;
					}
					if (feeType == 4 && task.type == 4) {
						BookTaskManager.getInstance().finishTask(task.filePath);
						break;
					}
					int chapterId = AppPaths.getChapterIdFromPath(task.filePath);
					// Entered for every fee type except -1, and except 2 with auto-order on, for
					// example 3, or 2 when isAutoOrder is false. The limit drops to this chapter.
					// Type 4 then re-sends to OrderUrl as type 5; other types drop this task and
					// the book's type-1 waiting chapters and send message 117.
					if (feeType != -1
							&& (feeType != 2 || !BookTaskManager.isAutoOrder(fileId))) {
						if (chapterId > 0) {
							DownloadQueue.getInstance().setChapterLimit(fileId,
									chapterId);
						}
						if (task.type == 4) {
							task.start(UrlBuilder.build(charging
									.getString("OrderUrl")), task.filePath, 5);
							break;
						}
						DownloadQueue.getInstance().removeTask(task.filePath);
						DownloadQueue.getInstance().removeWaitingTasks(fileId);
						AppUtil.sendEmptyMessage(117);
						break;
					}
					// Fee type 2 with auto-order. If the book has no limit yet, its type-1 waiting
					// chapters are dropped and only type 4 goes on. Otherwise the limit drops to
					// this chapter, message 607 is sent and &ao=1 is added to the download URL.
					if (feeType == 2) {
						if (DownloadQueue.getInstance().getChapterLimit(fileId) == 0) {
							DownloadQueue.getInstance().removeWaitingTasks(fileId);
							if (task.type != 4) {
								break;
							}
						}
						if (chapterId > 0) {
							DownloadQueue.getInstance().setChapterLimit(fileId,
									chapterId);
						}
						AppUtil.sendEmptyMessage(607);
						task.downloadUrl = String.valueOf(task.downloadUrl)
								+ "&ao=1";
					}
					// Reached for fee type -1, or for fee type 2 when it did not stop above.
					BookTaskManager.getInstance().finishTask(task.filePath);
				} catch (Exception e) {
					if (task.type != 3 && task.type != 4) {
						break;
					}
					DownloadQueue.getInstance().removeTask(task.filePath);
					AppUtil.sendMessage(112, task.filePath);
				}
				break;
			case 6 :
				try {
					// Result must equal chapPackDownload. Status 0 marks the pack as paid and
					// sends message 601, and status -1 completes the task. Any other value or
					// parse error removes the pack task and sends message 119 with the path.
					JSONObject object = new JSONObject(response);
					if (!object.getString("Result").equals("chapPackDownload")) {
						throw new Exception();
					}
					int status = object.getJSONObject("Data")
							.getJSONObject("Charging").getInt("status");
					if (status == 0) {
						PackDownloadManager.getInstance().setPaid(true);
						AppUtil.sendEmptyMessage(601);
						break;
					}
					if (status != -1) {
						throw new Exception();
					}
					task.complete();
				} catch (Exception e) {
					PackDownloadManager.getInstance().removeTask(task.filePath);
					AppUtil.sendMessage(119, task.filePath);
				}
				break;
			case 7 :
				try {
					JSONObject data = ((JSONObject) new JSONTokener(response)
							.nextValue()).getJSONObject("Data");
					JSONObject charging = data.getJSONObject("Charging");
					JSONObject downloadInfo = data.getJSONObject("DownloadInfo");
					task.downloadUrl = UrlBuilder.build(downloadInfo
							.getString("DownloadUrl"));
					int fileId = downloadInfo.getInt("FileId");
					int feeType = charging.getInt("FeeType");
					int cacheMaxNum = charging.has("NextCacheMaxNum") ? charging
							.getInt("NextCacheMaxNum") : 0;
					ChapterPreloadManager.getInstance().setCacheMaxNum(cacheMaxNum);
					// Preloading goes on only for fee type -1, or for fee type 2 with auto-order
					// on and a non-zero cache limit. Anything else throws, so the catch resets the
					// cache limit to 0 and drops the preload task.
					if (feeType != -1
							&& (feeType != 2 || !BookTaskManager.isAutoOrder(fileId)
									|| ChapterPreloadManager.getInstance().cacheMaxNum == 0)) {
						throw new Exception();
					}
					task.downloadUrl = String.valueOf(task.downloadUrl)
							+ "&ao=1";
					BookTaskManager.getInstance().finishTask(task.filePath);
				} catch (Exception e) {
					ChapterPreloadManager.getInstance().setCacheMaxNum(0);
					ChapterPreloadManager.getInstance().removeTask(task.filePath);
				}
				break;
			default :
				break;
		}
	}

	public final void reset() {
		extraId = 0;
	}

	public final void setExtra(int bookId, String filePath, String bookName) {
		extraId = bookId;
		extraPath = filePath;
		extraName = bookName;
	}

	public final void setDownloadUrl(String downUrl) {
		downloadUrl = downUrl;
	}

	public final void start(String orderUrl, String url, int downType) {
		// Cancels the previous request before overwriting filePath, type and requestUrl, which
		// handleResponse and complete read.
		if (httpTask != null) {
			httpTask.cancel();
		}
		filePath = url;
		type = downType;
		requestUrl = orderUrl;
		httpTask = new HttpTask();
		httpTask.setListener(new OrderResponseListener(this));
		httpTask.request(orderUrl);
	}

	public final boolean hasExtra() {
		return extraId != 0 ? true : false;
	}

	public final String getBookName() {
		return bookName;
	}

	public final String getRequestUrl() {
		return requestUrl;
	}

	public final int getType() {
		return type;
	}

	public final String getExtraName() {
		return extraName;
	}

	public final void cancel() {
		// Requires that start has run, since httpTask is only created there.
		httpTask.cancel();
		extraId = 0;
	}

	public final void complete() {
		// Type 3 leaves any progress dialog in place and shows no opening dialog. For types 2 to
		// 5, a stored extra book has its file and temp file deleted and is restarted through
		// PendingDownloadManager instead of the chapter.
		if (type != 3) {
			AppUtil.hideProgressDialog();
		}
		switch (type) {
			case 1 :
				PendingDownloadManager.getInstance().prepareTask(filePath);
				PendingDownloadManager.getInstance().beginTaskWithUrl(filePath,
						downloadUrl);
				break;
			case 2 :
			case 3 :
			case 4 :
			case 5 :
				if (extraId != 0) {
					FileUtil.delete(extraPath);
					FileUtil.delete(AppPaths.getTempPath(
							extraPath));
					PendingDownloadManager.getInstance().startDownload(extraId,
							extraPath, null, extraName);
					extraId = 0;
					return;
				}
				DownloadQueue.getInstance().prepareTask(filePath);
				DownloadQueue.getInstance().beginTaskWithUrl(filePath, downloadUrl);
				if (type != 3) {
					DownloadQueue.showDialog(
							AppUtil.getString(R.string.opening_tip),
							filePath);
				}
				break;
			case 6 :
				PackDownloadManager.getInstance().showDialog(
						AppUtil.getString(R.string.opening_tip),
						filePath);
				PackDownloadManager.getInstance().beginTask(filePath);
				break;
			case 7 :
				ChapterPreloadManager.getInstance().beginTaskWithUrl(filePath,
						downloadUrl);
				break;
			default :
				break;
		}
		extraId = 0;
	}
}
