/*
 * A download manager that shows a progress dialog whose cancel asks BookTaskManager to cancel its
 * current task; setPaid only records the flag.
 */
package com.torbedor.iReader.online;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.online.download.ChapterDialogListener;

/** 在线任务的管理: 打开时(在主线程)显示可取消的等待框 */
public class OnlineTaskManager extends BaseDownloadManager {
    private boolean paid;

    public final void showDialog(String msg, String path) {
        AppUtil.showProgressDialog(msg, new ChapterDialogListener(), path);
    }

    /** 服务器要求先付费 */
    public final void setPaid(boolean paid) {
        this.paid = paid;
    }
}
