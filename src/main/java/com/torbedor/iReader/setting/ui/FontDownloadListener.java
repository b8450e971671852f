package com.torbedor.iReader.setting.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.DownloadStateListener;

final class FontDownloadListener implements DownloadStateListener {
    /** 绑定的字体Activity */
    final ActivityFont font;

    FontDownloadListener(ActivityFont font) {
        this.font = font;
    }

    /** 下载状态改变 */
    @Override
    public final void onStateChanged(AppDownloadTask task, int prevState) {
        // The switch is on the previous state. -1100 and -1300 are ignored, and -1000 hides progress on the
        // handler and shows a network toast. All other cases act on the task's current state.
        switch (prevState) {
        case -1100:
        case -1300: // 已在下载列表中
            break;
        case -1000: // 服务器访问失败
            font.handler.post(new RefreshRunnable(this));
            AppUtil.showToast(R.string.tip_internet_error);
            break;
        default:
            switch (task.request.state) { // 任务状态
            case 1:
                font.applyFont(task.request.filePath);
                break;
            case 4:
                font.applyFont(task.request.filePath);
                font.applyFontInBackground(task.request.filePath);
                font.hideProgressDialog();
                AppUtil.showToast(R.string.download_complete);
                break;
            default:
                break;
            }
            break;
        }
    }
}
