package com.torbedor.iReader.online.download;

import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.SmsCallback;

/** 一条付费短信发出后, 等待ConfirmWait秒再发下一条; 发送失败则结束 */
final class SmsSendCallback implements SmsCallback, Runnable {
    final SmsSendTask task;

    SmsSendCallback(SmsSendTask task) {
        this.task = task;
    }

    @Override
    public final void onSmsResult(boolean sent, Object tag) {
        if (sent) {
            task.sendIndex++;
            new Handler(Looper.getMainLooper()).postDelayed(this, task.confirmWaitMillis);
        } else {
            AppUtil.sendEmptyMessage(602);
        }
    }

    @Override
    public final void run() {
        task.execute();
    }
}
