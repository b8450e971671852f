package com.torbedor.iReader.online.download;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.SmsSender;
import com.torbedor.iReader.online.PaymentTask;

public final class SmsConfirmTask extends PaymentTask
    implements Serializable
{

    public int confirmWaitMillis;
    public String addresses[];
    public String contents[];
    public int sendIndex;

    public SmsConfirmTask()
    {
    }

    @Override
    public final void execute()
    {
        sendNextSms();
    }

    @Override
    public final boolean parse(JSONObject jsonobject)
    {
        boolean flag;
        try
        {
            addresses = jsonobject.getString("SmsAddress").split(" ");
            contents = jsonobject.getString("SmsContent").split(" ");
            confirmWaitMillis = jsonobject.getInt("ConfirmWait") * 1000;
            sendIndex = 0;
        }
        catch (JSONException jsonexception)
        {
            return false;
        }
        flag = true;
        return flag;
    }

    public final void sendNextSms()
    {
        if (sendIndex >= addresses.length)
        {
            AppUtil.sendEmptyMessage(602);
            return;
        } else
        {
            SmsSender.send(addresses[sendIndex], contents[sendIndex], new SmsSendCallback(this, confirmWaitMillis), this);
            sendIndex = sendIndex + 1;
            return;
        }
    }
}
