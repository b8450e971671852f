/*
 * Singleton that keeps a user's reading experience in step with the server. startSync uploads when
 * more than the stored interval has passed since the last upload, and otherwise fetches the
 * totals. Uploads run on their own thread and their replies reach ReadExpCallback; fetches are
 * downloads whose replies reach UserExpCallback. ExpPrefsStore holds the state shared across
 * calls: the last upload time, the interval and an auto-upload marker.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.util.ScreenUtil;

public final class ReadExpManager extends BaseAccount
{

    public static ReadExpManager getInstance()
    {
        if(instance == null)
            synchronized(ReadExpManager.class)
            {
                instance = new ReadExpManager();
            }
        return instance;
    }

    private ReadExpManager()
    {
        stopped = false;
        retryCount = 0;
        callback = new ReadExpCallback(this);
    }

    /**
     * Returns without a user name. Any pending fetch is cancelled first, and the method then
     * returns if there is no network or the manager is stopped. The upload time is recorded before
     * the thread starts, so a startSync soon after sees the interval as not elapsed. Clearing the
     * marker to 0 stops checkAutoUpload from starting another upload.
     */
    final synchronized void startUpload()
    {
        if(TextUtils.isEmpty(userName))
            return;
        if(uploadTask != null)
        {
            uploadTask.cancel();
            uploadTask = null;
        }
        if(Device.getNetType() == -1 || stopped)
            return;
        ExpPrefsStore.getInstance().setLong("Exp_Syn_Date", System.currentTimeMillis());
        setAutoUpload(0);
        uploadThread = new Thread(new UploadRunnable(this), "Upload Exp");
        uploadThread.start();
    }

    /**
     * Loads the locally stored data and hands it to the listener. Without a listener the loaded
     * data is dropped.
     */
    final void notifyExpData()
    {
        ExperienceData data = new ExperienceData();
        data.load();
        if(listener != null)
            listener.onExperienceLoaded(data);
    }

    final void fetchUserExp()
    {
        // With no user name, the listener is asked to load experience and no request is made.
        if(TextUtils.isEmpty(userName))
        {
            if(listener != null)
                listener.loadExperience();
            return;
        }
        if(uploadTask != null)
        {
            uploadTask.cancel();
            uploadTask = null;
        }
        if(!stopped)
        {
            // The download goes to the sexpPath file with ".cache" appended. Its reply is handled
            // by UserExpCallback, not by the shared callback field.
            uploadTask = new HttpTask();
            uploadTask.setListener(new UserExpCallback(this));
            uploadTask.download(UrlBuilder.build("http://exp.books.example/behavior/readExp/getUserReadExp"), (new StringBuilder(String.valueOf(AccountFiles.sexpPath))).append(".cache").toString());
        }
    }

    public final synchronized void setAutoUpload(int i)
    {
        ExpPrefsStore.getInstance().putInt("AutoUpload", i);
    }

    public final synchronized void setListener(ExpListener explistener)
    {
        listener = explistener;
    }

    /**
     * Resets the retry count and stop flag, shows local data first, then picks upload or fetch.
     * For example, with the last upload at 0 ms and an interval of 10000 ms, a call at 15000 ms
     * uploads (15000 > 10000) and a call at 5000 ms fetches. With no upload recorded, the stored
     * time is 0, so any current clock value is past the interval. Without network nothing is
     * requested.
     */
    public final synchronized void startSync(String s)
    {
        retryCount = 0;
        stopped = false;
        setUserName(s);
        notifyExpData();
        if(Device.getNetType() != -1)
        {
            long l = ExpPrefsStore.getInstance().getLong("Exp_Syn_Date", 0L);
            if(System.currentTimeMillis() - l > ExpPrefsStore.getInstance().getLong("Exp_Syn_Date_Length", 10000L))
            {
                startUpload();
                return;
            } else
            {
                fetchUserExp();
                return;
            }
        } else
        {
            return;
        }
    }

    public final synchronized void checkAutoUpload(String s)
    {
        setUserName(s);
        // When no marker is stored, the default is today's ScreenUtil.currentTime value, so the
        // check passes unless that value is 0. startUpload writes 0, so after an upload nothing
        // more runs until setAutoUpload stores a nonzero value equal to the current one.
        int i = ExpPrefsStore.getInstance().getInt("AutoUpload", ScreenUtil.currentTime());
        boolean flag;
        if(i != 0 && i == ScreenUtil.currentTime())
            flag = true;
        else
            flag = false;
        // Skips while an earlier upload thread is still running.
        if(flag && (uploadThread == null || !uploadThread.isAlive()))
            startUpload();
    }

    private static ReadExpManager instance;
    private boolean stopped;
    ExpListener listener;
    HttpTask uploadTask;
    private Thread uploadThread;
    /**
     * Counts consecutive status 0 or 3 replies in ReadExpCallback, so at most one extra upload
     * follows.
     */
    int retryCount;
    HttpCallback callback;
}
