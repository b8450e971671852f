/*
 * Acts on the answer from the dialog shown before opening a local book. The dialog is dismissed
 * first. A true result starts a repair; a false one opens the book in the reader class given at
 * construction, with the book's path in the "FilePath" extra. A repair needs a network and a shelf
 * record with a positive bookId. It deletes the cached and local files, then starts an
 * EbkDownloadTask built from that bookId. FixResultListener shows the progress and reports the
 * outcome, and DownloadDoneCallback cancels the task.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.online.download.EbkDownloadTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;
import com.torbedor.iReader.util.FileUtil;

final class BookOpenDialogListener implements OnDialogActionListener {
    final ActivityLocalBook activity;
    private final Class browserClass;
    private final BookFileInfo book;
    private final AlertDialog popup;

    BookOpenDialogListener(final ActivityLocalBook activity, final AlertDialog popup, final BookFileInfo book,
            Class browserClass) {
        this.activity = activity;
        this.popup = popup;
        this.book = book;
        this.browserClass = browserClass;
    }

    public final void onDialogAction(View button, CharSequence text, int type, Object checked) {
        this.popup.dismiss();
        if (((Boolean) checked).booleanValue()) {
            // A net type of -1 is treated as no network, so the repair is refused with a toast
            // before any file is touched.
            if (Device.getNetType() == -1) {
                AppUtil.showToast(R.string.tips_cannot_fix_net_invalid);
            } else {
                // The shelf record is looked up by the book's absolute path. It supplies the
                // bookId used for both the save path and the request URL.
                BookInfo info = BookShelf.getInstance().queryBook(this.book.getAbsolutePath());
                // Only a positive bookId can be downloaded again. Otherwise the files are kept and
                // only the can't-fix toast is shown.
                if (info != null && info.bookId > 0) {
                    // repair: delete the local copy and download the book again
                    FileUtil.delete(AppPaths.getCachePath(this.book.getAbsolutePath()));
                    // Both deletions run before the task is built, whatever the download's later
                    // outcome.
                    FileUtil.delete(this.book.getAbsolutePath());
                    String savePath = AppPaths.getDownloadPath(info.bookId, 1);
                    String url = UrlBuilder.build(CloudUtils.buildBookParams(info.bookId, 1));
                    EbkDownloadTask task = new EbkDownloadTask(url, this.book.getAbsolutePath(), savePath, info.bookId);
                    // The cancel callback goes to FixResultListener, which passes it to the
                    // progress dialog, so confirming there cancels this same task.
                    DownloadDoneCallback cancelCallback = new DownloadDoneCallback(this, task);
                    task.setListener(new FixResultListener(this, cancelCallback, task, this.book));
                    // The listener is attached before start, so onStart can show the progress
                    // dialog.
                    task.start();
                } else {
                    AppUtil.showToast(R.string.tips_cannot_fix);
                }
            }
        } else {
            Intent intent = new Intent(this.activity, this.browserClass);
            intent.putExtra("FilePath", this.book.getAbsolutePath());
            this.activity.startActivity(intent);
        }
    }
}
