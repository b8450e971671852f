/*
 * Ignores the tag and cancels BookTaskManager's current task.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.DialogCallback;

/** 取消打开章节/章节包的等待框: 取消当前订单和它的下载 */
public final class ChapterDialogListener implements DialogCallback {
    @Override
    public final void onConfirm(Object tag) {
        BookTaskManager.getInstance().cancelCurrentTask();
    }
}
