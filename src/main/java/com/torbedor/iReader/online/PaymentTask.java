package com.torbedor.iReader.online;

import org.json.JSONObject;

/** 一种支付方式: parse 读入服务器给的订单, execute 发起支付 */
public abstract class PaymentTask {
    public abstract void execute();

    public abstract boolean parse(JSONObject json);
}
