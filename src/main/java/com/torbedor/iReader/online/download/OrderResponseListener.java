/*
 * A successful reply goes to OrderDownloadTask.handleResponse as text. On failure, the owner's
 * type decides which manager drops the pending download.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpCallback;

/** 订单请求的回复交给OrderDownloadTask; 网络错误时撤下对应的下载 */
final class OrderResponseListener implements HttpCallback {
    final OrderDownloadTask owner;

    OrderResponseListener(OrderDownloadTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpEvent(int event, Object data) {
        if (event == 5) {
            // HttpTask delivers a String for text, JSON and XML replies. String.valueOf also
            // covers a null body, which becomes "null".
            OrderDownloadTask.handleResponse(owner, String.valueOf(data));
        } else if (event == 0) {
            // Type 3 is held by DownloadQueue, 6 by PackDownloadManager (which also gets message
            // 119), and 7 by ChapterPreloadManager. Any other type cancels BookTaskManager's
            // current task and sends message 112.
            switch (owner.type) {
                case 3 :
                    DownloadQueue.getInstance().removeTask(owner.filePath);
                    break;
                case 6 :
                    PackDownloadManager.getInstance().removeTask(owner.filePath);
                    AppUtil.sendMessage(119, owner.filePath);
                    break;
                case 7 :
                    ChapterPreloadManager.getInstance().removeTask(owner.filePath);
                    break;
                default :
                    BookTaskManager.getInstance().cancelCurrentTask();
                    AppUtil.sendMessage(112, owner.filePath);
                    break;
            }
        }
    }
}
