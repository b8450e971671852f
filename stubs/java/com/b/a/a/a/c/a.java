/*
 * STAND-IN for the Huafubao (UMPay) payment SDK, which can't be had: a(params, highValue) takes
 * the order and answers "not paid" through the callback, as the billing stand-ins must.
 */
package com.b.a.a.a.c;

import android.app.Activity;

import java.util.Map;

public class a {
    private final b callback;

    public a(Activity activity, b callback) {
        this.callback = callback;
    }

    public void a(Map params, boolean highValue) {
        callback.a(1, "未支付");
    }
}
