/*
 * Abstract order: subclasses parse it from JSON, start the payment, and show a tip while it is
 * handled.
 */
package com.torbedor.iReader.online;

import org.json.JSONObject;

/** 经第三方应用支付的订单 */
public abstract class PayOrder {
    public abstract void pay();

    public abstract void showDealingTip(String message);

    public abstract boolean parseOrder(JSONObject json);
}
