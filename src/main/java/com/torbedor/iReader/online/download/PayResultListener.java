/*
 * Handles the payment SDK's result on this callback and hides the progress dialog for either
 * outcome.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppUtil;

/** 话付宝SDK的支付结果: 0 已支付, 记下这本书(其后的章节不再订购), 继续当前订单的下载; 其它为未支付 */
final class PayResultListener implements com.b.a.a.a.c.b {
    final HuafubaoOrder order;

    PayResultListener(HuafubaoOrder order) {
        this.order = order;
    }

    @Override
    public final void a(int code, String message) {
        AppUtil.hideProgressDialog();
        // On code 0, the three BookTaskManager calls run in this order. Any other code sends
        // message 613 with the SDK's message.
        if (code == 0) {
            BookTaskManager.getInstance().addCurrentToReadRecord();
            BookTaskManager.getInstance().markPendingFinish();
            BookTaskManager.getInstance().finishPendingTask();
        } else {
            AppUtil.sendMessage(613, message);
        }
    }
}
