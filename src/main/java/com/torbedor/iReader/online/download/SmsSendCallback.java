/*
 * After a message is reported sent, it waits waitMillis on the main thread and then calls the
 * payment task's execute again. A failed send ends with message 602.
 */
package com.torbedor.iReader.online.download;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.SmsCallback;
import com.torbedor.iReader.online.PaymentTask;

/** 一条短信(付费或确认)发出后, 等待ConfirmWait秒再发下一条 (SmsSendTask 在此移到下一条); 发送失败则结束 */
final class SmsSendCallback implements SmsCallback, Runnable {
    final PaymentTask task;
    final int waitMillis;

    SmsSendCallback(PaymentTask task, int waitMillis) {
        this.task = task;
        this.waitMillis = waitMillis;
    }

    @Override
    public final void onSmsResult(boolean sent, Object tag) {
        if (sent) {
            // Only an SmsSendTask has its index advanced, so the next execute sends the following
            // message.
            if (task instanceof SmsSendTask) {
                ((SmsSendTask) task).sendIndex++;
            }
            // Posted to the main looper, so execute runs on the main thread whichever thread
            // reported the result.
            new Handler(Looper.getMainLooper()).postDelayed(this, waitMillis);
        } else {
            AppUtil.sendEmptyMessage(602);
        }
    }

    @Override
    public final void run() {
        task.execute();
    }
}
