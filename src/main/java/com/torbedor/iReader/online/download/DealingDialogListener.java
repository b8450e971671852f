/*
 * Confirming the dialog sends empty message 613, the same message PayUrlListener sends when
 * ordering fails.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;

/** 取消"正在处理"等待框: 订单以未支付结束 */
final class DealingDialogListener implements DialogCallback {
    final HuafubaoOrder order;

    DealingDialogListener(HuafubaoOrder order) {
        this.order = order;
    }

    @Override
    public final void onConfirm(Object tag) {
        AppUtil.sendEmptyMessage(613);
    }
}
