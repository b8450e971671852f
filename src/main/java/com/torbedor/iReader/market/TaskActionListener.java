/*
 * Reacts to actions from the market list: adding a download, reporting an error or completion, and
 * opening an installed app. onAdded handles only tasks whose app info is a MarketAppInfo and first
 * looks for a task already stored under the same file path; depending on that task's state it
 * restarts it, just shows a toast, or installs its file. With no stored task, a new one is created
 * and started.
 */
package com.torbedor.iReader.market;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;

final class TaskActionListener implements TaskListener {
    final MarketActivity activity;

    private TaskActionListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    TaskActionListener(MarketActivity marketActivity, byte b) {
        this(marketActivity);
    }

    @Override // com.torbedor.iReader.market.TaskListener
    public final void onComplete() {
        this.activity.refreshData();
    }

    @Override // com.torbedor.iReader.market.TaskListener
    public final void onAdded(AppDownloadTask task) {
        if (task.appInfo instanceof MarketAppInfo) {
            AppDownloadTask oldTask = AppDownloadManager.getInstance().findTask(task.request.filePath);
            if (oldTask != null) {
                // State 0 recreates and starts the stored task, 1 and 2 only show a toast, 4
                // passes the file to the installer with InstallCallback2 reporting failures, and
                // any other state does nothing.
                switch (oldTask.request.state) {
                    case 0:
                        AppUtil.showToast(AppUtil.getString(R.string.market_add_task));
                        AppDownloadManager.getInstance().createTask(oldTask.request.filePath, oldTask.request.url, oldTask.appInfo);
                        AppDownloadManager.getInstance().startTask(oldTask.request.filePath);
                        return;
                    case 1:
                    case 2:
                        AppUtil.showToast(AppUtil.getString(R.string.market_have_task));
                        return;
                    case 4:
                        MarketUtil.installApk(oldTask.request.filePath, new InstallCallback2(this.activity, oldTask));
                        return;
                    default:
                        return;
                }
            }
            // No stored task: show the toast, then register and start a new task for the given
            // path, url and app info.
            AppUtil.showToast(AppUtil.getString(R.string.market_add_task));
            AppDownloadManager.getInstance().createTask(task.request.filePath, task.request.url, task.appInfo);
            AppDownloadManager.getInstance().startTask(task.request.filePath);
        }
    }

    @Override // com.torbedor.iReader.market.TaskListener
    public final void onError() {
        AppUtil.showToast(AppUtil.getString(R.string.market_addtask_error));
    }

    @Override // com.torbedor.iReader.market.TaskListener
    public final void onInstall(AppDownloadTask task) {
        // Opens the app by its package name; app infos that are not MarketAppInfo are ignored.
        if (task.appInfo instanceof MarketAppInfo) {
            MarketAppInfo app = (MarketAppInfo) task.appInfo;
            MarketUtil.launchApp(this.activity, app.packageName);
        }
    }
}
