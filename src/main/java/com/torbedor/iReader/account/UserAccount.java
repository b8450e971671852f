/*
 * Singleton holding the reader's account: name, password, type, a locally generated id, and
 * session data from the login response. autoLogin restores credentials from preferences, then from
 * the CRC-checked data file, then from legacy stores, and copies a complete set to the stores that
 * lacked it. Without cache login it ends, when none is complete, by generating an id and
 * requesting auto-registration; with cache login it always ends with an Alipay login. The three
 * callback classes write server replies back into these fields and call buildLoginParams,
 * saveToPrefs and saveToFile. parseLoginResponse sets the session id and RSA key that isLoggedIn
 * checks.
 */
package com.torbedor.iReader.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.Common;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.thirdplatform.push.PushManager;
import com.torbedor.iReader.thirdplatform.push.PushUtil;
import com.torbedor.iReader.util.Base64Codec;
import com.torbedor.iReader.util.FileNameUtil;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.RsaCipher;
import com.torbedor.iReader.util.RsaEncryptor;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAccount
{
     private ArrayList deviceList;
     protected String userType;
     private static final UserAccount instance = new UserAccount();
     public String userName;
     /**
      * Set only by enableCacheLogin. It selects the autoLogin branch that ends in alipayLogin.
      */
     private boolean fromCacheOnly;
     String alipayAuthCode;
     private String alipayId;
     /**
      * Holds the request from both autoRegister and alipayLogin, so starting either one cancels
      * the other.
      */
     private HttpTask autoRegisterTask;
     /**
      * Shared retry budget of the auto-register and Alipay callbacks.
      */
     int autoRegisterRetryCount;
     private String sessionId;
     private String rsaPublicKey;
     /**
      * Holds the request made by requestLoginUrl, whose reply goes to RegisterCallback.
      */
     private HttpTask alipayLoginTask;
     String requestUrl;
     protected String loginParams;
     protected String password;

    // Reads the account stored by older versions: shared preferences, the id file and the tagged user db file.
    private void loadLegacyAccount()
    {
        // The file name is the decimal hashCode of "iReader_user" followed by ".db".
        String s = new StringBuilder(String.valueOf(AppPaths.getDataDir())).append("iReader_user".hashCode()).append(".db").toString();
        SharedPreferences prefs = AppUtil.getAppContext().getSharedPreferences("IREADER_USER_REQ_INFOR", 0);
        userName = prefs.getString("USER_NAME", "");
        password = prefs.getString("USER_PASSWORD", "");
        userType = prefs.getString("USER_TYPE", "");
        userId = PreferenceManager.getDefaultSharedPreferences(AppUtil.getAppContext()).getString("p1", "");
        // Stops as soon as all four fields are non-empty, which is the completeness test used
        // throughout autoLogin.
        if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0)
        {
            return;
        }
        String idFile = new StringBuilder(String.valueOf(Device.getSdCardPath())).append("RMS/iReader_id.rms").toString();
        // The id file is used only when it is exactly 18 bytes long. The id is the 14 bytes after
        // a 4-byte prefix.
        if (userId.length() == 0 && FileUtil.getFileSize(idFile) == 18L)
        {
            byte abyte0[] = new byte[18];
            if (FileUtil.readFile(idFile, 0, 18, abyte0, 0))
            {
                try
                {
                    userId = new String(abyte0, 4, 14, "UTF-8");
                }
                catch (UnsupportedEncodingException unsupportedencodingexception) { }
            }
        }
        if (!FileUtil.exists(s))
        {
            return;
        }
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(s));
            String s1;
            // A line holding both tags of a field sets that field, and a later match overwrites an
            // earlier one. 10 is the length of "<username>" and of "<password>", and 5 is the
            // length of "<Rgt>".
            while ((s1 = reader.readLine()) != null)
            {
                int i = s1.indexOf("<username>");
                int k = s1.indexOf("</username>");
                int j;
                if (i >= 0 && k >= 0)
                {
                    userName = s1.substring(i + 10, k);
                    continue;
                }
                j = s1.indexOf("<password>");
                k = s1.indexOf("</password>");
                if (j >= 0 && k >= 0)
                {
                    password = s1.substring(j + 10, k);
                } else
                {
                    j = s1.indexOf("<Rgt>");
                    k = s1.indexOf("</Rgt>");
                    if (j >= 0 && k >= 0)
                    {
                        userType = s1.substring(j + 5, k);
                    }
                }
            }
        }
        catch (Exception exception) { }
        // Reached after a read error too, because the catch above swallows it.
        if (reader != null)
        {
            try
            {
                reader.close();
            }
            catch (Exception exception1) { }
        }
    }

    /**
     * Synchronized so the cancel-and-replace of autoRegisterTask by the retrying callback and
     * other callers does not interleave. The reply goes to AutoRegisterCallback.
     */
    final synchronized void autoRegister()
    {
        if (autoRegisterTask != null)
        {
            autoRegisterTask.cancel();
        }
        autoRegisterTask = new HttpTask();
        autoRegisterTask.setListener(new AutoRegisterCallback(this));
        autoRegisterTask.request(UrlBuilder.build("http://ah2.books.example/book/u/p/api.php?Act=autoRegister"));
    }

    private synchronized void alipayLogin()
    {
        if (autoRegisterTask != null)
        {
            autoRegisterTask.cancel();
        }
        autoRegisterTask = new HttpTask();
        autoRegisterTask.setListener(new AlipayLoginCallback(this));
        // The auth code and id are appended as they are, so values never set appear as the text
        // "null".
        autoRegisterTask.request((new StringBuilder(String.valueOf(UrlBuilder.build("http://ah2.books.example/book/u/p/api.php?Act=alipayLogin")))).append("&authCode=").append(alipayAuthCode).append("&aliId=").append(alipayId).toString());
    }

    private void generateUserId()
    {
        // Runs only when there is no id, so an existing id is kept. The id is 18 digits: two each
        // for the year mod 100, the month (Calendar months are 0-based, hence the +1), the day,
        // the 24-hour hour, the minute and the second, then six digits from a random value in
        // 0..999999.
        if (userId == null || userId.equals(""))
        {
            Calendar calendar = Calendar.getInstance();
            int i = calendar.get(1);
            int j = calendar.get(2) + 1;
            int k = calendar.get(5);
            int l = calendar.get(11);
            int i1 = calendar.get(12);
            int j1 = calendar.get(13);
            java.util.Random random = new Random(System.currentTimeMillis());
            int k1 = Math.abs(random.nextInt()) % 1000000;
            userId = String.format("%02d%02d%02d%02d%02d%02d%06d", new Object[] {
                Integer.valueOf(i % 100), Integer.valueOf(j), Integer.valueOf(k), Integer.valueOf(l), Integer.valueOf(i1), Integer.valueOf(j1), Integer.valueOf(k1)
            });
        }
    }

    public final String encryptWithRsa(String s)
    {
        // rsaPublicKey is set only by a parseLoginResponse that passes the device check, so before
        // that the key is null.
        return RsaEncryptor.encrypt(s, rsaPublicKey);
    }

    public final void setLoginInfo(String s, String s1)
    {
        // The URL and message set here are used by requestLoginUrl and RegisterCallback. Resetting
        // the counter gives the new request three retries.
        requestUrl = s;
        registerMessage = s1;
        loginRetryCount = 0;
    }

    String registerMessage;
    protected String userId;
    int loginRetryCount;

    public final void onLoginSuccess(String s, String s1, String s2)
    {
        userName = s;
        password = s1;
        userType = s2;
        buildLoginParams();
        saveToPrefs();
        saveToFile();
        NextOrderStore.getInstance().setUserName(userName);
        PushManager pushmanager = PushManager.getInstance();
        Context context = AppUtil.getAppContext();
        String cid = ConfigManager.getInstance().getString("PUSH_CID_KEY", "");
        String appId = PushUtil.getAppId(context);
        String s3 = instance.userName;
        String s4 = ConfigManager.getInstance().getString("PUSH_USER_KEY", "");
        // The push client is registered only when the stored client id, the app id and the user
        // name are all non-empty.
        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(appId) && !TextUtils.isEmpty(s3))
        {
            pushmanager.registerClient(context, appId, cid, s3);
        }
    }

    public final void parseLoginResponse(JSONObject jsonobject)
    {
        try
        {
            String s = jsonobject.getString("DesKey");
            // Data is decrypted by RsaCipher, with the base64-decoded DesKey, RSA-encrypted under
            // the embedded key, as its second argument.
            String data = RsaCipher.decrypt(jsonobject.getString("Data"), RsaEncryptor.encrypt(Base64Codec.decode(s), "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCAqSnnZ9BVOZjIMTkATIn29nM0hLOsQsXlPbqrGE4CUmDCncVBHdkfEIF73tSKjhYfLuPH1gDtHRKeCC1DQ4uYJL83oeHtXSldGUlfuv9rh0Q/2Hxl3iG8TUc1drTKTZFfkQWWseTb3vAx8Ggse9xZNTjI6enOEjNyGlAIF+RKrwIDAQAB"));
            JSONObject response = new JSONObject(data);
            deviceList = new ArrayList();
            // The device check is skipped when bit 0 of "flag" is set
            boolean flag = !response.has("flag") || (response.getInt("flag") & 1) == 0;
            JSONArray array = response.getJSONArray("device_list");
            int i = array.length();
            for (int j = 0; j < i; j++)
            {
                String s1 = array.optString(j);
                if (s1 != null)
                {
                    deviceList.add(s1);
                }
            }

            // The device key is the first ten characters of FileNameUtil.md5 of the trimmed device
            // id. With no device id the key stays null and the check passes.
            String s2 = DeviceInfo.deviceId;
            String deviceKey = null;
            if (!TextUtils.isEmpty(s2))
            {
                String s3 = s2.trim();
                if (!TextUtils.isEmpty(s3))
                {
                    deviceKey = FileNameUtil.md5(s3);
                }
                if (!TextUtils.isEmpty(deviceKey))
                {
                    deviceKey = deviceKey.substring(0, 10);
                }
            }
            if (flag && !TextUtils.isEmpty(deviceKey) && !deviceList.contains(deviceKey))
            {
                // A device not in the list clears the stored response and leaves sessionId and
                // rsaPublicKey as they were.
                ConfigManager.getInstance().putString("AT", "");
                return;
            }
            sessionId = response.getString("session_id");
            rsaPublicKey = response.getString("rsa_public_key");
            // The whole outer response is stored, so autoLogin can replay it through this method
            // on the next start. Any exception leaves the fields and the stored value unchanged.
            ConfigManager.getInstance().putString("AT", jsonobject.toString());
            return;
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public static UserAccount getInstance()
    {
        return instance;
    }

    public String getLoginParams()
    {
        return loginParams;
    }

    public final void setAlipayAuthCode(String s)
    {
        alipayAuthCode = s;
    }

    public void autoLogin()
    {
        try
        {
            // Replays the last stored login response so the session fields are set before the
            // credentials are restored.
            String s = ConfigManager.getInstance().getString("AT", "");
            if (!TextUtils.isEmpty(s))
            {
                parseLoginResponse(new JSONObject(s));
            }
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
        // Both branches try preferences, then the data file, then legacy stores, each only when
        // the one before was incomplete. They differ in the ending: this branch always saves and
        // requests an Alipay login with the code and id set through setAlipayAuthCode and
        // setAlipayId.
        if (fromCacheOnly)
        {
            userName = "";
            password = "";
            userType = "";
            userId = "";
            boolean flag = false;
            userName = ConfigManager.getInstance().getString("UserName", "");
            password = ConfigManager.getInstance().getString("Password", "");
            userType = ConfigManager.getInstance().getString("UserType", "");
            userId = ConfigManager.getInstance().getString("UserID", "");
            buildLoginParams();
            if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0)
            {
                saveToFile();
                flag = true;
            }
            if (!flag)
            {
                loadFromFile();
                if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0)
                {
                    buildLoginParams();
                    saveToPrefs();
                    flag = true;
                }
            }
            if (!flag)
            {
                loadLegacyAccount();
                if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0)
                {
                    buildLoginParams();
                    saveToPrefs();
                    saveToFile();
                }
            }
            // generateUserId keeps an existing id, so this only fills a missing one before the
            // credentials are saved and sent.
            generateUserId();
            saveToPrefs();
            saveToFile();
            buildLoginParams();
            alipayLogin();
        } else
        {
            userName = "";
            password = "";
            userType = "";
            userId = "";
            userName = ConfigManager.getInstance().getString("UserName", "");
            password = ConfigManager.getInstance().getString("Password", "");
            userType = ConfigManager.getInstance().getString("UserType", "");
            userId = ConfigManager.getInstance().getString("UserID", "");
            buildLoginParams();
            // A complete set from preferences is copied to the file, one from the file is copied
            // to preferences, and one from legacy stores is copied to both.
            if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0)
            {
                saveToFile();
            } else
            {
                loadFromFile();
                if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0)
                {
                    buildLoginParams();
                    saveToPrefs();
                } else
                {
                    loadLegacyAccount();
                    if (userName.length() > 0 && userType.length() > 0 && password.length() > 0 && userId.length() > 0)
                    {
                        buildLoginParams();
                        saveToPrefs();
                        saveToFile();
                    } else
                    {
                        // With no complete set anywhere, a new id is stored and the server is
                        // asked to register the account. AutoRegisterCallback fills in the rest.
                        generateUserId();
                        saveToPrefs();
                        saveToFile();
                        buildLoginParams();
                        autoRegister();
                    }
                }
            }
        }
    }

    public final void setAlipayId(String s)
    {
        alipayId = s;
    }

    public final void cancelTasks()
    {
        // Clearing the fields as well lets the next autoRegister or requestLoginUrl start from
        // fresh tasks.
        if (autoRegisterTask != null)
        {
            autoRegisterTask.cancel();
            autoRegisterTask = null;
        }
        if (alipayLoginTask != null)
        {
            alipayLoginTask.cancel();
            alipayLoginTask = null;
        }
    }

    public final void resetAndAutoRegister()
    {
        // Gives both callbacks a fresh budget of three retries.
        autoRegisterRetryCount = 0;
        autoRegister();
    }

    protected final void saveToPrefs()
    {
        // These keys are the ones autoLogin reads back.
        ConfigManager.getInstance().putString("UserName", userName);
        ConfigManager.getInstance().putString("Password", password);
        ConfigManager.getInstance().putString("UserType", userType);
        ConfigManager.getInstance().putString("UserID", userId);
    }

    protected final void saveToFile()
    {
        // Nothing is written without an SD card.
        if (!Device.hasSdcard())
        {
            return;
        }
        StringBuilder stringbuilder;
        // Writes four "Key=value" lines joined by CRLF, with no trailing CRLF. loadFromFile
        // depends on exactly this layout, so a value containing CRLF would make it ignore the
        // file.
        stringbuilder = (new StringBuilder("UserName=")).append(userName).append("\r\n");
        stringbuilder.append("Password=").append(password).append("\r\n");
        stringbuilder.append("UserType=").append(userType).append("\r\n");
        stringbuilder.append("UserID=").append(userId);
        String s = new StringBuilder(String.valueOf(AppPaths.getDataDir())).append("ireader2.db").toString();
        byte[] abyte0;
        try
        {
            abyte0 = stringbuilder.toString().getBytes("utf-8");
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            return;
        }
        // A negative result from the native CRC save deletes the file, so a partly written file is
        // not left behind.
        if (Common.FileSaveDataCRC(s, abyte0, abyte0.length) < 0)
        {
            FileUtil.delete(s);
        }
    }

    protected final void loadFromFile()
    {
        if (!Device.hasSdcard())
        {
            return;
        }
        String s = new StringBuilder(String.valueOf(AppPaths.getDataDir())).append("ireader2.db").toString();
        // The read takes the file size minus two bytes of data, so files of two bytes or fewer are
        // skipped.
        int k = (int)FileUtil.getFileSize(s);
        if (k <= 2)
        {
            return;
        }
        k -= 2;
        byte[] abyte0 = new byte[k];
        if (Common.FileLoadDataCRC(s, abyte0, k) < 0)
        {
            return;
        }
        String s1;
        try
        {
            s1 = new String(abyte0, "utf-8");
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            return;
        }
        String[] lines = s1.split("\r\n");
        // Fields are taken by position, not by key, and only when there are exactly four lines;
        // otherwise they keep their values. Each value is the text after the first '='. A line
        // without '=' gives the whole line, because -1 + 1 is 0.
        if (lines.length == 4)
        {
            int i = lines[0].indexOf('=');
            userName = lines[0].substring(i + 1);
            int j = lines[1].indexOf('=');
            password = lines[1].substring(j + 1);
            i = lines[2].indexOf('=');
            userType = lines[2].substring(i + 1);
            j = lines[3].indexOf('=');
            userId = lines[3].substring(j + 1);
        }
    }

    final protected void buildLoginParams()
    {
        // For example, name "abc", type "1" and id "X" give "usr=abc&rgt=1&p1=X". The password is
        // not included, and the values are inserted without encoding.
        loginParams = (new StringBuilder("usr=")).append(userName).append("&rgt=").append(userType).append("&p1=").append(userId).toString();
    }

    public final String getUserId()
    {
        return userId;
    }

    public final String getUserName()
    {
        return userName;
    }

    public final String getUserType()
    {
        return userType;
    }

    public final int computeHash()
    {
        // Multiplies 1701 by each byte of userName in the default charset, with int wrap-around.
        // Negative bytes can make the remainder negative. For example, "A" (65) gives 110565 %
        // 65535 = 45030, and an empty name gives 1701.
        int i = 1701;
        byte abyte0[] = userName.getBytes();
        int j = 0;
        for (int k = abyte0.length; j < k; j++)
        {
            i *= abyte0[j];
        }

        return i % 65535;
    }

    public final void requestLoginUrl()
    {
        // Uses requestUrl from setLoginInfo. RegisterCallback's retries post message 17 with that
        // URL instead of calling this method.
        if (alipayLoginTask != null)
        {
            alipayLoginTask.cancel();
        }
        alipayLoginTask = new HttpTask();
        alipayLoginTask.setListener(new RegisterCallback(this));
        alipayLoginTask.request(UrlBuilder.build(requestUrl));
    }

    public final void cancelLoginRequest()
    {
        // The retry count is reset only when a task exists, and the field keeps the cancelled
        // task.
        if (alipayLoginTask != null)
        {
            loginRetryCount = 0;
            alipayLoginTask.cancel();
        }
    }

    public final boolean isLoggedIn()
    {
        // True once a parseLoginResponse has passed the device check. Nothing shown clears these
        // fields.
        return sessionId != null && rsaPublicKey != null;
    }

    public final String getSessionId()
    {
        return sessionId;
    }

    public final void enableCacheLogin()
    {
        // Takes effect only when called before autoLogin, and nothing shown clears it.
        fromCacheOnly = true;
    }
}
