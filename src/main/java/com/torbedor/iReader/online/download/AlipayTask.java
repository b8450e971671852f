package com.torbedor.iReader.online.download;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.online.PaymentTask;
import com.torbedor.iReader.util.RsaEncryptor;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONObject;

public final class AlipayTask extends PaymentTask
    implements Serializable
{

    private String authToken;
    private String callbackUrl;
    private String money;
    private String orderId;
    private String signedPayload;

    public AlipayTask()
    {
        money = "";
        callbackUrl = "";
        signedPayload = "";
        orderId = "";
    }

    private static String generateOrderId()
    {
        Random random = new Random(System.currentTimeMillis());
        return (new StringBuilder()).append(UserAccount.getInstance().getUserName()).append(Math.abs(random.nextInt()) % 10000 + 10000).toString();
    }

    @Override
    public final void execute()
    {
        int l = -1;
        boolean flag = Device.isAppInstalled(AppUtil.getAppContext(), "com.eg.android.AlipayGphone");
        boolean flag1 = Device.isAppInstalled(AppUtil.getAppContext(), "com.alipay.android.app");
        if (flag)
        {
            l = Device.getVersionCode(AppUtil.getAppContext(), "com.eg.android.AlipayGphone");
        }
        int i;
        if (l >= 37 || flag1)
        {
            StringBuffer stringbuffer = new StringBuffer();
            stringbuffer.append((new StringBuilder()).append("partner=").append("\"").append("YOUR_ALIPAY_PARTNER_ID").append("\"").toString());
            stringbuffer.append((new StringBuilder()).append("&seller=").append("\"").append("YOUR_ALIPAY_PARTNER_ID").append("\"").toString());
            stringbuffer.append((new StringBuilder()).append("&out_trade_no=").append("\"").append(orderId).append("\"").toString());
            stringbuffer.append((new StringBuilder()).append("&subject=").append("\"").append(AppUtil.getString(R.string.zhifubao_subject)).append("\"").toString());
            stringbuffer.append((new StringBuilder()).append("&body=").append("\"").append(AppUtil.getString(R.string.zhifubao_body)).append("\"").toString());
            stringbuffer.append((new StringBuilder()).append("&total_fee=").append("\"").append(money).append("\"").toString());
            if (authToken != null)
            {
                stringbuffer.append((new StringBuilder()).append("&extern_token=").append("\"").append(authToken).append("\"").toString());
            }
            stringbuffer.append((new StringBuilder()).append("&notify_url=").append("\"").append(callbackUrl).append("\"").toString());
            String s = stringbuffer.toString();
            // Sign the order string with the merchant's RSA private key
            String s1 = URLEncoder.encode(RsaEncryptor.sign(s, "YOUR_RSA_PRIVATE_KEY"));
            signedPayload = (new StringBuilder()).append(s).append("&sign=\"").append(s1).append("\"&").append("sign_type=\"RSA\"").toString();
            if (l >= 37)
            {
                i = 616;
            }else {
                i = 611;
            }
            AppUtil.sendMessage(i, signedPayload);
        } else
        {
            AppUtil.sendEmptyMessage(612);
        }
    }

    @Override
    public final boolean parse(JSONObject jsonobject)
    {
        boolean flag;
        try
        {
            money = jsonobject.getString("Money");
            callbackUrl = jsonobject.getString("CallbackUrl");
            String s;
            if (jsonobject.has("AuthToken"))
            {
                authToken = jsonobject.getString("AuthToken");
            } else
            {
                authToken = null;
            }
            if (jsonobject.has("AlipayOrderId"))
            {
                orderId = jsonobject.getString("AlipayOrderId");
            } else
            {
                orderId = generateOrderId();
            }
            if (orderId == null || orderId.equals(""))
            {
                orderId = generateOrderId();
            }
            s = (new StringBuilder()).append("Token:").append(authToken).toString();
        }
        catch (Exception exception)
        {
            return false;
        }
        flag = true;
        return flag;
    }
}
