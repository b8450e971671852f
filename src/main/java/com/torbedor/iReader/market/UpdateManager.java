/*
 * Coordinates the app's self-update. requestUpdate asks the server, while checkAutoUpdate and
 * onUpdateChecked reuse saved or supplied results. Each of these paths leads to onUpdateResult,
 * which either prompts to install an already downloaded APK or calls processUpdate to ask for or
 * start the download. Update details and user choices live in ConfigManager keys shared with the
 * listener and task classes, and the single instance holds the loading, update and install dialogs
 * those classes dismiss.
 */
package com.torbedor.iReader.market;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.online.UpdateRequest;
import com.torbedor.iReader.ui.base.CustomDialog;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.dialog.LoadingDialog;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;

public final class UpdateManager {
    private static UpdateManager instance = null;
    /**
     * requestUpdate cancels any previous request before replacing it.
     */
    private HttpTask updateRequest;
    /**
     * Dismissed and set to null by SaveUpdateInfoTask, NetErrorTask or UpdatedTask once the check
     * ends.
     */
    LoadingDialog progressDialog = null;
    /**
     * Only one update or install dialog is tracked; showUpdateDialog and promptInstall dismiss the
     * other one before opening their own.
     */
    CustomDialog updateDialog = null;
    AlertDialog installDialog = null;

    private UpdateManager() {
        FileUtil.createDir(AppPaths.getUpdateDir());
    }

    public synchronized static UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }

        return instance;
    }

    /**
     * Rebuilds the last update from ConfigManager without contacting the server and passes it to
     * onUpdateResult with showDialog false and its own flag as checkOnly; nothing happens when no
     * path is stored.
     */
    private void checkSavedUpdate(boolean showToast) {
        String updateId = ConfigManager.getInstance().getString("UPDATE_APP_VERSION_KEY", "0");
        String appPackge = ConfigManager.getInstance().getString("UPDATE_APP_PACKAGE_KEY", "0");
        // The version marker must equal "6700" and the package marker must be empty; any other
        // pair, such as a first run where both read their default "0", clears the update config
        // and writes the expected markers so the test passes next time.
        if (!"6700".equals(updateId) || !"".equals(appPackge)) {
            MarketUtil.clearUpdateConfig();
            ConfigManager.getInstance().putString("UPDATE_APP_VERSION_KEY", "6700");
            ConfigManager.getInstance().putString("UPDATE_APP_PACKAGE_KEY", "");
        }
        String key = ConfigManager.getInstance().getString("UPDATE_KEY_PFE_KEY", "");
        String url = ConfigManager.getInstance().getString("DOWNLOAD_URK_PFE_KEY", "");
        String fileName = ConfigManager.getInstance().getString("UPDATE_DES_PFE_KEY", "");
        String iconUrl = ConfigManager.getInstance().getString("VERSION_NAME_PFE_KEY", "");
        String packageName = ConfigManager.getInstance().getString("UPDATE_PACKAGENAME_PFE_KEY", "");
        if (!TextUtils.isEmpty(key)) {
            AppDownloadTask task = AppDownloadManager.getInstance().findTask(key);
            if (task != null) {
                // An existing task keeps its own state, so onUpdateResult can see a finished
                // download and go straight to the install prompt.
                onUpdateResult(task, false, showToast);
            } else {
                task = new AppDownloadTask();
                task.request = new UpdateRequest();
                task.request.filePath = key;
                task.request.url = url;
                // The rebuilt task carries the version and description from the keys
                // SaveUpdateInfoTask wrote, so showUpdateDialog shows the same text without a new
                // server check.
                task.appInfo = new MarketAppInfo(Byte.valueOf((byte) 1), "ireader", "update", packageName);
                ((MarketAppInfo) task.appInfo).version = iconUrl;
                ((MarketAppInfo) task.appInfo).updateInfo = fileName;
                onUpdateResult(task, false, showToast);
            }
        }
    }

    /**
     * If AppUtil has no handler, the update result is dropped.
     */
    void postUpdateAsync(boolean showDialog, AppDownloadTask updateInfo) {
        if (AppUtil.getHandler() != null) {
            AppUtil.getHandler().post(
                    new SaveUpdateInfoTask(this, updateInfo, showDialog));
        }
    }

    /**
     * 显示更新提示信息
     */
    private void showUpdateDialog(AppDownloadTask updateInfo, boolean showAlways) {
        // Without showAlways the dialog appears only on the bookshelf activity. An install dialog
        // is dismissed first, and an update dialog already showing on this same activity ends the
        // call. bForce picks the button labels and makes back exit the app. Exceptions in these
        // checks are only logged, and the dialog is still built.
        boolean bForce = ConfigManager.getInstance().getBoolean("UPDATE_FORCE", false);
        try {
            //设置布局,由用户打开的软件更新提示
            if (AppUtil.getCurrentActivity() == null ||
                    (!showAlways && !(AppUtil.getCurrentActivity() instanceof ActivityBookShelf))) {
                return;
            }
            if (installDialog != null && !AppUtil.getCurrentActivity().isFinishing()) {
                installDialog.dismiss();
            }
            //如果已有更新提示界面显示
            if (updateDialog != null && updateDialog.isShowing() && updateDialog.getContext()
                    == AppUtil.getCurrentActivity()) {
                return;
            }
            if (updateDialog != null && updateDialog.isShowing() && !AppUtil.getCurrentActivity().isFinishing()) {
                updateDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The stored show time feeds processUpdate's isWithinDay test for the next prompt that is
        // not user-driven.
        ConfigManager.getInstance().putInt("NEW_APP_UPDATE_PFE_KEY", ScreenUtil.currentTime());
        String title = AppUtil.getString(R.string.update_title);
        String desc = ((MarketAppInfo) updateInfo.appInfo).updateInfo;
        ActivityBase context = AppUtil.getCurrentActivity();
        View upDateView = LayoutInflater.from(context).inflate(R.layout.alert_info, null);
        TextView titleView = (TextView) upDateView.findViewById(R.id.update_title);
        TextView descView = (TextView) upDateView.findViewById(R.id.update_content);
        titleView.setText(title);
        descView.setText(desc);
        updateDialog = new CustomDialog(context);
        updateDialog.init();
        updateDialog.setBodyView(upDateView);
        updateDialog.setCanceledOnTouchOutside(false);
        //设置BUTTON
        updateDialog.setButtons(bForce ? R.array.alert_btn_update_force : R.array.alert_btn_update,
                new Integer[]{0, 1});
        // Listeners are attached after show(); the button tags 0 and 1 tell UpdateDialogListener
        // download from cancel.
        updateDialog.show();
        updateDialog.setCanceledOnTouchOutside(false);
        //界面操作的监听
        updateDialog.setButtonListener(new UpdateDialogListener(this, showAlways, updateInfo, bForce));
        //设置键盘中退回键的监听
        updateDialog.setOnKeyListener(new ForceUpdateKeyListener(this, bForce));
    }

    /**
     * 开启下载任务
     */
    static void startDownload(AppDownloadTask updateInfo) {
        // The download task is keyed by the request's file path, which findTask and removeTask use
        // elsewhere.
        if (updateInfo == null || updateInfo.request == null || updateInfo.appInfo == null) {
            return;
        }

        AppDownloadManager.getInstance()
                .createTask(updateInfo.request.filePath, updateInfo.request.url,
                        updateInfo.appInfo);
        AppDownloadManager.getInstance().startTask(updateInfo.request.filePath);
    }

    private void processUpdate(AppDownloadTask updateInfo, boolean showDialog) {
        // A forced update prompts until the user has accepted (UPDATE_FORCE_PFE_KEY), then
        // downloads directly. Otherwise, an accepted update (UPDATE_PFE_KEY) downloads directly,
        // and an unaccepted one prompts only when isWithinDay is false for the last prompt time or
        // showDialog is set. With UPDATE_WIFI set, that same rule applies unless the net type is
        // 3.
        boolean bForce = ConfigManager.getInstance().getBoolean("UPDATE_FORCE", false);
        boolean bWifiAuth = ConfigManager.getInstance().getBoolean("UPDATE_WIFI", false);
        //强制更新
        if (bForce) {
            //依据用户操作
            if (!ConfigManager.getInstance().getBoolean("UPDATE_FORCE_PFE_KEY", false)) {
                //强制升级 直接弹出提示框
                showUpdateDialog(updateInfo, showDialog);
            } else {
                //进行后台升级操作
                startDownload(updateInfo);
            }
        } else {
            //非强制升级
            if (bWifiAuth) {
                //wifi环境 直接升级
                if (Device.getNetType() != 3) {
                    if (!ConfigManager.getInstance().getBoolean("UPDATE_PFE_KEY", false)) {
                        //依据显示时间等设置提示用户升级
                        if (!ScreenUtil.isWithinDay(ConfigManager.getInstance().
                                getInt("NEW_APP_UPDATE_PFE_KEY", 0)) || showDialog) {
                            showUpdateDialog(updateInfo, showDialog);
                        }
                    } else {
                        //进行后台升级操作
                        startDownload(updateInfo);
                    }
                } else {
                    // With the wifi flag set and net type 3, the download starts with no prompt
                    // and no check of the accept flag.
                    startDownload(updateInfo);
                }
            } else {
                if (!ConfigManager.getInstance().getBoolean("UPDATE_PFE_KEY", false)) {
                    //依据显示时间等设置提示用户升级
                    if (!ScreenUtil.isWithinDay(ConfigManager.getInstance().
                            getInt("NEW_APP_UPDATE_PFE_KEY", 0)) || showDialog) {
                        showUpdateDialog(updateInfo, showDialog);
                    }
                } else {
                    startDownload(updateInfo);
                }
            }
        }
    }

    /**
     * Returns the string resource for the first storage problem, or 0 when downloading may go
     * ahead: a missing SD card is checked first, then free space of 10 or less in
     * Device.getFreeSpace's units.
     */
    public static int getStorageErrorResId() {
        if (!Device.hasSdcard()) {
            return R.string.tip_sdcard_error;
        } else {
            if (Device.getFreeSpace() <= 10) {
                return R.string.storage_not_min_freeSpcae;
            }
        }
        return 0;
    }


    /**
     * Takes an update result obtained elsewhere: after the marker check it records the check time
     * and posts the save task with showDialog false. The dialog then appears only on the bookshelf
     * and follows the isWithinDay limit; incomplete input is ignored.
     */
    public final void onUpdateChecked(AppDownloadTask updateInfo) {
        // 判断ID是否加错了
        String updateId = ConfigManager.getInstance().getString("UPDATE_APP_VERSION_KEY", "0");
        String appPackge = ConfigManager.getInstance().getString("UPDATE_APP_PACKAGE_KEY", "0");
        if (!"6700".equals(updateId) || !"".equals(appPackge)) {
            MarketUtil.clearUpdateConfig();
            ConfigManager.getInstance().putString("UPDATE_APP_VERSION_KEY", "6700");
            ConfigManager.getInstance().putString("UPDATE_APP_PACKAGE_KEY", "");
        }

        if (updateInfo != null && updateInfo.request != null && updateInfo.appInfo != null) {
            //保存本次更新的时间
            ConfigManager.getInstance()
                    .putInt("SYS_CHECK_AUTO_DATE2", ScreenUtil.currentTime());
            //保存更新信息 并判断是否弹出提示框
            postUpdateAsync(false, updateInfo);
        }
    }

    /**
     * For a forced update, a file that fails isUpdateAvailable has its config, file and task
     * wiped, and the call stops. Otherwise the dialog needs the bookshelf activity, or with
     * showAlways also the About activity. An open update dialog is dismissed, and an install
     * dialog already showing on this activity ends the call.
     */
    public final void promptInstall(AppDownloadTask updateInfo, boolean showAlways) {
        boolean bForce = ConfigManager.getInstance().getBoolean("UPDATE_FORCE", false);
        try {
            if (bForce && !MarketUtil.isUpdateAvailable(updateInfo.request.filePath, "6700")) {//提示重新下载
                MarketUtil.clearUpdateConfig();
                FileUtil.delete(updateInfo.request.filePath);
                MarketUtil.deleteFile(updateInfo.request.filePath);
                AppDownloadManager.getInstance().removeTask(updateInfo.request.filePath);
                AppUtil.showToast("");
                return;
            }
            //布局
            if (AppUtil.getCurrentActivity() == null ||
                    (!showAlways ? !(AppUtil.getCurrentActivity() instanceof ActivityBookShelf)
                            : !(AppUtil.getCurrentActivity() instanceof ActivityBookShelf) &&
                            !(AppUtil.getCurrentActivity() instanceof ActivityAbout)
                    )
                    ) {
                return;
            }
            if (updateDialog != null && !AppUtil.getCurrentActivity().isFinishing()) {
                updateDialog.dismiss();
            }
            if (installDialog != null && installDialog.isShowing() && installDialog.getContext()
                    == AppUtil.getCurrentActivity()) {
                return;
            }
            if (installDialog != null && installDialog.isShowing() && !AppUtil.getCurrentActivity().isFinishing()) {
                installDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // This time feeds onUpdateResult's isWithinDay check, which limits install prompts that
        // are neither forced nor user-driven.
        ConfigManager.getInstance().putInt("NEW_APP_INSTALL_PFE_KEY", ScreenUtil.currentTime());

        //弹出安装的提示框
        installDialog = new AlertDialog(AppUtil.getCurrentActivity(), (byte) 0);
        // The Boolean tags true and false mark install and cancel for InstallDialogListener.
        installDialog.setButtons(
                bForce ? R.array.version_update_force_btn : R.array.alert_btn_d,
                new Boolean[]{true, false});
        String installPrompt = AppUtil.getString(R.string.update_install_title);
        installDialog.showMessage(installPrompt);
        installDialog.setCanceledOnTouchOutside(false);

        installDialog.setTitle(AppUtil.getString(R.string.ask_tital));

        installDialog.setButtonListener(new InstallDialogListener(this, updateInfo, bForce));
        installDialog.setOnKeyListener(new InstallKeyListener(this, bForce));
    }

    /**
     * Keyed by the request's file path. With no task, or a task whose state is not 4 or whose file
     * is missing, it installs a new DownloadListener and runs processUpdate, unless checkOnly is
     * set. A state-4 task with an existing file is checked with isValidApk: a valid file leads to
     * promptInstall (always when forced, otherwise only when isWithinDay is false or showDialog is
     * set), and an invalid one drops the task and the saved path.
     */
    public final void onUpdateResult(AppDownloadTask updateInfo, boolean showDialog, boolean checkOnly) {
        if (updateInfo == null) {
            return;
        }
        String key = updateInfo.request.filePath;
        AppDownloadTask task = AppDownloadManager.getInstance().findTask(key);
        if (task == null) {//无任务处理
            if (!checkOnly) {
                // Installing the listener before processUpdate makes status from any download it
                // starts reach DownloadStatusTask, with showDialog driving both toasts and the
                // install prompt.
                AppDownloadManager.getInstance()
                        .setStateListener(new DownloadListener(this, showDialog, showDialog));
                processUpdate(updateInfo, showDialog);
            }
        } else { //已存在任务
            //是否处于下载完成状态并且当前文件存在
            if (task.request.state == 4 &&
                    FileUtil.exists(key)) {
                //进行简单的文件验证
                if (MarketUtil.isValidApk(key)) {
                    //是否强制更新
                    if (ConfigManager.getInstance().getBoolean("UPDATE_FORCE", false)) {
                        promptInstall(task, showDialog);//强制更新时，不考虑忽略时间
                    } else if (!ScreenUtil.isWithinDay(
                            ConfigManager.getInstance().getInt("NEW_APP_INSTALL_PFE_KEY", 0))
                            || showDialog) { //非强制更新 时间判断
                        promptInstall(task, showDialog);
                    }
                } else { //起到清除的操作
                    // With the saved path cleared, checkSavedUpdate does nothing until a new
                    // update is saved.
                    AppDownloadManager.getInstance().removeTask(key);
                    ConfigManager.getInstance().putString("UPDATE_KEY_PFE_KEY", "");
                }
            } else {//不是下载完成状态或者当前文件不存在
                if (!checkOnly) {
                    AppDownloadManager.getInstance()
                            .setStateListener(new DownloadListener(this, showDialog, showDialog));
                    processUpdate(updateInfo, showDialog);
                }
            }
        }
    }

    /**
     * checkSavedUpdate's flag reaches onUpdateResult as checkOnly. At net type -1, the value on
     * which requestUpdate reports a network error, only a finished download can lead to an install
     * prompt. When isWithinDay is false for the last check time and another net type is reported,
     * nothing happens here.
     */
    public final void checkAutoUpdate() {
        //检查是否距离上次更新的时间已经超过一天
        if (ScreenUtil.isWithinDay(ConfigManager.getInstance().getInt("SYS_CHECK_AUTO_DATE2", 0))) {
            if (Device.getNetType() == -1) {
                checkSavedUpdate(true);
            } else {
                checkSavedUpdate(false);
            }
        } else {
            if (Device.getNetType() == -1) {
                checkSavedUpdate(true);
            }
        }

    }

    /**
     * A user-started check: after the marker reset it stops with a toast at net type -1. Otherwise
     * it shows or reuses the loading dialog, replaces any previous HttpTask and sends a new
     * request handled by UpdateResponseListener; exceptions are only logged.
     */
    public final void requestUpdate() {
        try {
            //判断ID是否加错了
            String updateId = ConfigManager.getInstance().getString("UPDATE_APP_VERSION_KEY", "0");
            String appPackge = ConfigManager.getInstance().getString("UPDATE_APP_PACKAGE_KEY", "0");
            if (!"6700".equals(updateId) || !"".equals(appPackge)) {
                MarketUtil.clearUpdateConfig();
                ConfigManager.getInstance().putString("UPDATE_APP_VERSION_KEY", "6700");
                ConfigManager.getInstance().putString("UPDATE_APP_PACKAGE_KEY", "");
            }
            //网络判断
            if (Device.getNetType() == -1) {
                AppUtil.showToast(AppUtil.getAppContext().getResources().getString(R.string.tip_net_error));
                return;
            }

            //提示用户加载检查更新的操作
            String message = AppUtil.getAppContext().getResources()
                    .getString(R.string.request_software_update);

            // A loading dialog that is already showing only gets its message updated, so repeated
            // calls do not stack dialogs.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.setMessage(message);
            } else {
                progressDialog = new LoadingDialog(AppUtil.getCurrentActivity());
                progressDialog.setMessage(message);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
            }

            //开启网络请求
            if (updateRequest != null) {
                updateRequest.cancel();
                updateRequest = null;
            }

            updateRequest = new HttpTask();
            updateRequest.setListener(new UpdateResponseListener(this));
            //检查更新请求
            updateRequest.request(UrlBuilder.build(UrlBuilder.getBaseUrl()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
