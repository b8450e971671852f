package com.torbedor.iReader.local.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.online.download.DownloadCallback;
import com.torbedor.iReader.online.download.EbkDownloadTask;
import com.torbedor.iReader.util.FileUtil;

final class FixResultListener implements DownloadCallback {
    final BookOpenDialogListener outer;
    private final DialogCallback callback;
    private final BookFileInfo book;
    private final EbkDownloadTask download;

    FixResultListener(final BookOpenDialogListener outer, final DialogCallback callback,
            final EbkDownloadTask download, final BookFileInfo book) {
        this.outer = outer;
        this.callback = callback;
        this.download = download;
        this.book = book;
    }

    /**
     * Shows the progress dialog bound to the cancel callback and task. onSuccess or onFail hides
     * it again.
     */
    public final void onStart() {
        AppUtil.showProgressDialog("", this.callback, this.download);
    }

    /**
     * onSuccess hides the dialog, removes the temp file and reports the fix as successful.
     */
    public final void onSuccess() {
        AppUtil.hideProgressDialog();
        FileUtil.delete(AppPaths.getTempPath(this.book.getAbsolutePath()));
        AppUtil.showToast(R.string.tips_fix_success);
    }

    /**
     * On error only the dialog is hidden and a toast is shown; the temp file is left in place.
     */
    public final void onFail() {
        AppUtil.hideProgressDialog();
        AppUtil.showToast(R.string.tips_fix_fail);
    }
}
