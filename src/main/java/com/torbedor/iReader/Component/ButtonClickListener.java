package com.torbedor.iReader.Component;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.util.FileUtil;

/**
 * The back button, and the status button of a plug-in row: download, pause or continue; when the
 * download is done (state 4), install the package, or download it again when it is gone or a newer
 * version is out.
 */
final class ButtonClickListener implements View.OnClickListener {
    final ActivityPlugin plugin;

    ButtonClickListener(ActivityPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onClick(View v) {
        if (v.getId() == R.id.public_top_btn_l) {
            plugin.finish();
            return;
        }
        AppDownloadTask task = (AppDownloadTask) v.getTag();
        AppInfo info = (AppInfo) task.appInfo;
        if (task.request.state != 4) {
            AppDownloadManager.getInstance().resumeTask(task.request.filePath);
        } else if (info.hasUpdate() || !FileUtil.exists(info.packageName)) {
            AppDownloadManager.getInstance().replaceTask(task);
            AppDownloadManager.getInstance().startTask(task.request.filePath);
        } else {
            new Thread(new PluginInstallRunnable(plugin, info)).start();
        }
    }
}
