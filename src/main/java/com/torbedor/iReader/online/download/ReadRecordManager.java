package com.torbedor.iReader.online.download;

import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.util.Base64Codec;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class ReadRecordManager
{

    private static final ReadRecordManager instance = new ReadRecordManager();
    private ArrayList readIds;

    private ReadRecordManager()
    {
    }

    public static ReadRecordManager getInstance()
    {
        return instance;
    }

    public final void add(int i)
    {
        if (!contains(i))
        {
            readIds.add(Integer.valueOf(i));
        }
    }

    public final void load()
    {
        readIds = new ArrayList();
        String s = ConfigManager.getInstance().getString("ReadRecord", "");
        if (s.length() > 0)
        {
            byte abyte2[] = Base64Codec.decode(s);
            Common.DataDecode(abyte2, abyte2.length, UserAccount.getInstance().computeHash());
            String s1 = "";
            try
            {
                s1 = new String(abyte2, "UTF-8");
            }
            catch (UnsupportedEncodingException unsupportedencodingexception) { }
            String as[] = s1.split("\\|");
            try
            {
                for (int i = 0; i < as.length; i++)
                {
                    readIds.add(Integer.valueOf(Integer.parseInt(as[i])));
                }

            }
            catch (NumberFormatException numberformatexception)
            {
                readIds.clear();
                ConfigManager.getInstance().putString("ReadRecord", "");
            }
        }
    }

    public final boolean contains(int i)
    {
        boolean flag = false;
        for (int j = 0; j < readIds.size(); j++)
        {
            if (((Integer)readIds.get(j)).intValue() != i)
            {
                continue;
            }
            flag = true;
            break;
        }

        return flag;
    }

    public final void save()
    {
        if (readIds.size() == 0)
        {
            ConfigManager.getInstance().putString("ReadRecord", "");
            return;
        }
        StringBuffer stringbuffer = new StringBuffer();
        int i = 0;
        // Only the last 10 ids are kept
        if (readIds.size() > 10)
        {
            i = readIds.size() - 10;
        }
        for (; i < readIds.size(); i++)
        {
            String s = (new StringBuilder()).append("").append(readIds.get(i)).toString();
            stringbuffer.append(readIds.get(i));
            stringbuffer.append("|");
        }

        byte abyte1[];
        try
        {
            abyte1 = stringbuffer.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            return;
        }
        Common.DataEncode(abyte1, abyte1.length, UserAccount.getInstance().computeHash());
        ConfigManager.getInstance().putString("ReadRecord", Base64Codec.encode(abyte1));
    }
}
