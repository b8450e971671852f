/*
 * Handles the choice made in the prompt shown when an online book failed to open. False opens the
 * book as it is. True deletes its cached data and file and downloads it again from the book's
 * store id. While the download runs, the progress dialog's confirm action cancels it.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.online.download.EbkDownloadTask;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;
import com.torbedor.iReader.util.FileUtil;

/**
 * The prompt for an online book that failed to open last time: true downloads it again (the
 * progress dialog's cancel stops the download), false opens it as it is.
 */
final class BookOpenFixListener implements OnDialogActionListener, DialogCallback {
    final ActivityBookShelf shelf;
    private final AlertDialog dialog;
    private final BookShelfItem book;
    private final View view;
    private final ItemAnimationType anim;

    BookOpenFixListener(ActivityBookShelf shelf, AlertDialog dialog, BookShelfItem book, View view, ItemAnimationType anim) {
        this.shelf = shelf;
        this.dialog = dialog;
        this.book = book;
        this.view = view;
        this.anim = anim;
    }

    @Override
    public final void onDialogAction(View button, CharSequence text, int type, Object checked) {
        // The prompt is dismissed before any branch, so it also closes when repair is impossible.
        dialog.dismiss();
        if (!(Boolean) checked) {
            shelf.handleBookOpen(view, anim);
        } else if (Device.getNetType() == -1) {
            AppUtil.showToast(R.string.tips_cannot_fix_net_invalid);
        } else if (book.bookId > 0) {
            // Both the reading cache and the book file are removed before the download starts, so
            // the new file is not mixed with the stale ones.
            FileUtil.delete(AppPaths.getCachePath(book.filePath));
            FileUtil.delete(book.filePath);
            String url = UrlBuilder.build(CloudUtils.buildBookParams(book.bookId, 1));
            EbkDownloadTask task = new EbkDownloadTask(url, book.filePath, AppPaths.getDownloadPath(book.bookId, 1), book.bookId);
            // This object is passed in as the DialogCallback, so the repair's progress dialog
            // reaches onConfirm below, which cancels this task.
            task.setListener(new RepairCallback(this, this, task, book));
            task.start();
        } else {
            AppUtil.showToast(R.string.tips_cannot_fix);
        }
    }

    @Override
    public final void onConfirm(Object task) {
        ((EbkDownloadTask) task).cancel();
    }
}
