package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.online.PaymentTask;

import org.json.JSONException;
import org.json.JSONObject;

public final class SmsSendTask extends PaymentTask
{

    public int confirmWaitMillis;
    public String addresses[];
    public String contents[];
    public int sendIndex;

    public SmsSendTask()
    {
    }

    @Override
    public final void execute()
    {
        if (sendIndex >= addresses.length)
        {
            AppUtil.sendEmptyMessage(602);
            return;
        } else
        {
            SmsSender.send(addresses[sendIndex], contents[sendIndex], new SmsSendCallback(this, confirmWaitMillis), this);
            return;
        }
    }

    @Override
    public final boolean parse(JSONObject jsonobject)
    {
        boolean flag;
        try
        {
            addresses = jsonobject.getString("SmsAddress").split(" ");
            contents = jsonobject.getString("SmsContent").split(" ");
            sendIndex = Integer.parseInt(jsonobject.getString("SendSmsIndex"));
            confirmWaitMillis = jsonobject.getInt("ConfirmWait") * 1000;
        }
        catch (JSONException jsonexception)
        {
            return false;
        }
        flag = true;
        return flag;
    }
}
