/*
 * Holds one PayOrder. parseOrder fills its fields from a server JSON object. pay sends message 610
 * when a specific external app is not installed; otherwise it requests payUrl and lets
 * PayUrlListener handle the reply. submitOrder then passes the merchant, goods, order, date,
 * amount and user-name fields, plus the high-value flag, to a payment object built on the current
 * activity.
 */
package com.torbedor.iReader.online.download;

import android.text.TextUtils;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.online.PayOrder;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public final class HuafubaoOrder extends PayOrder implements Serializable {
	private String merId = "";
	private String smsContent = "";
	private String price = "";
	private String orderStatus = "";
	private String payUrl = "";
	String orderId = "";
	String orderExtra = "";
	private String orderDate = "";
	private String merPriv = "";
	private boolean highValue = false;

	@Override
	public final void pay() {
		if (!Device.isAppInstalled(AppUtil.getAppContext(), "com.umpay.huafubao")) {
			AppUtil.sendEmptyMessage(610);
		} else {
			HttpTask httpTask = new HttpTask();
			httpTask.setListener(new PayUrlListener(this));
			httpTask.request(UrlBuilder.build(payUrl));
		}
	}

	@Override
	public final void showDealingTip(String message) {
		AppUtil
				.showProgressDialog(
						AppUtil.getAppContext().getResources().getString(
								R.string.dealing_tip),
						new DealingDialogListener(this), null);
	}

	@Override
	public final boolean parseOrder(JSONObject jSONObject) {
		boolean flag = true;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
		merPriv = UserAccount.getInstance().getUserName();
		try {
			orderDate = jSONObject.optString("OrderDate");
			if (TextUtils.isEmpty(orderDate)) {
				orderDate = simpleDateFormat.format(new Date());
			}
			merId = jSONObject.getString("MerId");
			smsContent = jSONObject.getString("SmsContent");
			price = jSONObject.getString("Price");
			payUrl = jSONObject.getString("Url");
			// A price above 200 marks the order as high value: 250 does, 200 does not.
			if (Integer.parseInt(price) > 200) {
				highValue = true;
			}
		} catch (Exception e) {
			flag = false;
		}
		return flag;
	}

	public final boolean isHighValue() {
		return highValue;
	}

	public final void submitOrder() {
		com.b.a.a.a.c.a payment = new com.b.a.a.a.c.a(AppUtil.getCurrentActivity(),
				new PayResultListener(this));
		// goodsId is filled from smsContent, and orderId holds whatever other code assigned, since
		// parseOrder never sets it.
		Map hashMap = new HashMap();
		hashMap.put("merId", merId);
		hashMap.put("goodsId", smsContent);
		hashMap.put("orderId", orderId);
		hashMap.put("merDate", orderDate);
		hashMap.put("amount", price);
		hashMap.put("merPriv", merPriv);
		hashMap.put("expand", "readerco");
		payment.a(hashMap, highValue);
	}
}
