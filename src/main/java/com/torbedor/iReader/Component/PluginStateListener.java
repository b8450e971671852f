package com.torbedor.iReader.Component;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.DownloadStateListener;

/**
 * Download states of the plug-ins while their screen shows: redraws the rows, reports a failed
 * download, and installs a newer package as soon as it is down.
 */
final class PluginStateListener implements DownloadStateListener {
    final ActivityPlugin plugin;

    PluginStateListener(ActivityPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public final void onStateChanged(AppDownloadTask task, int state) {
        if (task.request.state == 4 && task.appInfo instanceof AppInfo && ((AppInfo) task.appInfo).hasUpdate()) {
            new Thread(new PluginInstallRunnable(plugin, (AppInfo) task.appInfo)).start();
        }
        ActivityPlugin.postMessage(plugin, state == -1000 ? AppUtil.getString(R.string.market_download_error) : null);
    }
}
