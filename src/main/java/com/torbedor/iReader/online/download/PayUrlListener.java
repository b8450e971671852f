/*
 * Parses the order reply and, on success, submits the order. Otherwise it ends with message 613.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpCallback;

import org.json.JSONObject;

/** 话付宝下单的回复: 取得订单号后交给支付SDK; 出错时以未支付结束 */
final class PayUrlListener implements HttpCallback {
    final HuafubaoOrder order;

    PayUrlListener(HuafubaoOrder order) {
        this.order = order;
    }

    @Override
    public final void onHttpEvent(int event, Object data) {
        if (event == 5) {
            try {
                JSONObject json = new JSONObject(String.valueOf(data));
                // A reply without "OrderId" throws here, and the catch falls through to message
                // 613. OrderExtra may be missing and then becomes an empty string.
                order.orderId = json.getString("OrderId");
                order.orderExtra = json.optString("OrderExtra");
                order.submitOrder();
                // Returns early so that a successful submit sends no 613.
                return;
            } catch (Exception e) {
            }
        }
        // Both a failed request and an unusable reply end with the same empty 613; other events
        // are ignored.
        if (event == 5 || event == 0) {
            AppUtil.sendEmptyMessage(613);
        }
    }
}
