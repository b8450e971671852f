/*
 * Handles the reply to ReadExpManager's experience upload. The byte payload is decrypted, unzipped
 * and read as UTF-8 JSON. Its next order id and sync interval are stored, and its status decides
 * whether to upload once more or to clear the local experience file and fetch the totals. A
 * connection error goes straight to fetching the totals.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.util.ZipUtil;

import org.json.JSONObject;

final class ReadExpCallback
    implements HttpCallback
{

    ReadExpCallback(ReadExpManager readexpmanager)
    {
        owner = readexpmanager;
    }

    @Override
    public final void onHttpEvent(int i, Object obj)
    {
        switch(i)
        {
        case 0:
            owner.fetchUserExp();
            break;
        case 5:
            byte[] abyte0 = (byte[])obj;
            try
            {
                byte[] abyte1 = ZipUtil.unzip(ScreenUtil.decrypt(abyte0, "YOUR_KEY"));
                String s = new String(abyte1, "UTF-8");
                ExpPrefsStore.getInstance().putString("Exp_Syn_Date_OrderId", "");
                // This is written before the JSON is parsed, so a reply that fails to parse leaves
                // the interval at 10000 ms.
                ExpPrefsStore.getInstance().setLong("Exp_Syn_Date_Length", 10000L);
                JSONObject jsonobject = new JSONObject(s);
                NextOrderStore.getInstance().setNextOrderId(jsonobject.optString("nextOrderId", ""));
                // The interval arrives in seconds and is stored in milliseconds: 30 becomes 30000.
                // A missing key gives 10000 s, which is 10,000,000 ms. The multiplication is done
                // in int, so values above 2147483 wrap before the widening to long.
                int interval = jsonobject.optInt("intervalSecond", 10000);
                ExpPrefsStore.getInstance().setLong("Exp_Syn_Date_Length", (long)(interval * 1000));
                // Status 0 or 3: upload once more; any other status resets the local file and fetches the totals
                switch(jsonobject.optInt("status", 1))
                {
                case 0:
                case 3:
                    // retryCount is cleared by the default branch and by startSync. After it is
                    // cleared, the first status 0 or 3 reply (count 1) uploads again and a second
                    // one (count 2) does nothing.
                    owner.retryCount = owner.retryCount + 1;
                    if(owner.retryCount <= 1)
                        owner.startUpload();
                    break;
                default:
                    owner.retryCount = 0;
                    // The local experience file is recreated empty before the totals are fetched.
                    FileUtil.delete(AccountFiles.lexpPath);
                    FileUtil.createFile(AccountFiles.lexpPath);
                    NextOrderStore.getInstance().setUserName(owner.userName);
                    // Blocks the thread that delivered this callback for three seconds before the
                    // fetch.
                    Thread.sleep(3000L);
                    owner.fetchUserExp();
                    break;
                }
            }
            catch(Exception exception)
            {
                // Any failure in decryption, unzipping, parsing or the file steps makes the
                // listener load experience instead.
                if(owner.listener != null)
                    owner.listener.loadExperience();
            }
            break;
        default:
            break;
        }
    }

    final ReadExpManager owner;
}
