/*
 * Holds static app-wide state that init must fill first: the application context, a main-thread
 * handler and the theme. ActivityBase instances register themselves as current, and messages,
 * dialogs and activity starts go through that activity. Calls made while no activity is in front
 * are dropped, or fall back to the application context. Toast and progress-dialog calls made off
 * the main thread are reposted to it through mainHandler.
 */
package com.torbedor.iReader.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.widget.Toast;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.cover.BookPlusConfig;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.service.AppService;
import com.torbedor.iReader.theme.SkinThemeHelper;
import com.torbedor.iReader.theme.ThemeHelper;
import com.torbedor.iReader.ui.extension.dialog.AlertHelper;
import com.torbedor.iReader.ui.extension.dialog.BackupCallback;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;

/**
 * The app's globals: its context, the activity in front (ActivityBase registers itself) and its
 * handler, messages to it, toasts and dialogs, the theme.
 */
public final class AppUtil {
    private static Context context;
    private static ActivityBase currentActivity;
    private static Handler mainHandler;
    private static AlertHelper alertHelper;
    private static LoadingDialog progressDialog;
    public static ThemeHelper themeManager;
    /** What the shelf's extra entry opens (action goLocal, goMarket or goBookstore, and url). */
    public static BookPlusConfig launchInfo;

    public static void init(Context ctx) {
        // The application context is kept rather than ctx itself, so the static field does not
        // keep an activity alive.
        context = ctx.getApplicationContext();
        mainHandler = new Handler(Looper.getMainLooper());
        DeviceInfo.deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The theme is made only once; later init calls keep the existing helper and the skin it
        // has loaded.
        if (themeManager == null) {
            themeManager = new SkinThemeHelper("系统默认", context);
            themeManager.loadSkin(ConfigManager.getInstance().getReadConfig().skinName); // the skin chosen in 设置
        }
    }

    public static Context getAppContext() {
        return context;
    }

    public static Resources getResources() {
        return context.getResources();
    }

    public static String getString(int id) {
        return context.getString(id);
    }

    public static String getAppName() {
        return getString(R.string.app_name);
    }

    public static String getShareTitle() {
        return getString(R.string.share_title);
    }

    /** The orientation of the screen: 1 portrait, 2 landscape. */
    public static int getDisplayMode() {
        return getResources().getConfiguration().orientation;
    }

    public static void setCurrentActivity(ActivityBase activity) {
        currentActivity = activity;
    }

    public static ActivityBase getCurrentActivity() {
        return currentActivity;
    }

    /** The handler of the activity in front, or null. */
    public static Handler getHandler() {
        return currentActivity == null ? null : currentActivity.getHandler();
    }

    public static void sendEmptyMessage(int what) {
        Handler h = getHandler();
        // Each sender does nothing when no activity is in front, so a message sent at such a time
        // is lost, not queued.
        if (h != null) {
            h.sendEmptyMessage(what);
        }
    }

    public static void sendMessage(int what, Object obj) {
        Handler h = getHandler();
        if (h != null) {
            h.sendMessage(h.obtainMessage(what, obj));
        }
    }

    public static void sendMessage(Message msg) {
        Handler h = getHandler();
        if (h != null) {
            h.sendMessage(msg);
        }
    }

    public static void sendMessageDelayed(int what, Object obj, long delay) {
        Handler h = getHandler();
        if (h != null) {
            h.sendMessageDelayed(h.obtainMessage(what, obj), delay);
        }
    }

    public static void removeMessage(int what) {
        Handler h = getHandler();
        if (h != null) {
            h.removeMessages(what);
        }
    }

    public static void showToast(int id) {
        showToast(getString(id));
    }

    public static void showToast(CharSequence text) {
        // Toasts are shown on the main thread; other threads post a ToastRunnable. On the main
        // thread a null context, as before init, skips the toast.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(new ToastRunnable(text));
        } else if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Created on first use and then shared, so every dialog goes through one helper and its single
     * callback.
     */
    private static AlertHelper alerts() {
        if (alertHelper == null) {
            alertHelper = new AlertHelper();
        }
        return alertHelper;
    }

    /** A dialog with the message and one OK button. */
    public static void showDialogMessage(String msg) {
        // The callback is cleared first, so an earlier confirm dialog's callback does not stay
        // attached to this plain message.
        alerts().setCallback(null, null);
        alerts().showDialog(msg, null, 0, R.array.ok, true);
    }

    /** A two-button dialog; the callback gets the answer and payload. */
    public static void showConfirmDialog(String title, String msg, BackupCallback callback, Object payload) {
        alerts().setCallback(callback, payload);
        alerts().showDialog(msg, title, 0, -1, false);
    }

    /** A cancellable wait dialog over the activity in front (from any thread); cancelling tells the callback. */
    public static void showProgressDialog(String msg, DialogCallback callback, Object tag) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Reposted to the main thread with the same arguments, because dialogs are shown from
            // there.
            mainHandler.post(() -> showProgressDialog(msg, callback, tag));
            return;
        }
        // Any dialog already showing is dismissed first, so at most one progress dialog exists at
        // a time.
        hideProgressDialog();
        // With no activity in front, or one that is finishing, no dialog is made, and the previous
        // one is already gone.
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        progressDialog = new LoadingDialog(currentActivity);
        progressDialog.setMessage(msg);
        progressDialog.setOnCancelListener(new ProgressCancelListener(callback, tag));
        progressDialog.show();
    }

    public static void hideProgressDialog() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(AppUtil::hideProgressDialog);
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was no longer showing, for example after it
        // was cancelled, so a dead dialog is not kept.
        progressDialog = null;
    }

    public static void startActivity(Intent intent) {
        if (currentActivity != null) {
            currentActivity.startActivity(intent);
        } else {
            // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK,
            // because it has no task of its own.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** Downloads url to path in the background; the listener hears the HttpTask events. */
    public static void download(String url, HttpCallback listener, String path) {
        // A new HttpTask is made on each call and no reference to it is kept, so this class cannot
        // cancel the download.
        HttpTask task = new HttpTask();
        task.setListener(listener);
        task.download(url, path);
    }

    /** The installer is about to replace the app. */
    public static void beforeInstall() {
        AppService.getInstance().stop();
    }

    /** Closes every activity of the app. */
    public static void exitApp() {
        hideProgressDialog();
        AppService.getInstance().stop();
        if (currentActivity != null) {
            // finishAffinity closes the front activity and the activities below it in the same
            // task that share its affinity.
            currentActivity.finishAffinity();
        }
    }
}
