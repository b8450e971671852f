/*
 * Asks the user to confirm deleting the single selected book. DeleteConfirmListener deletes it
 * only when the dialog reports a positive result.
 */
package com.torbedor.iReader.local.ui;

import android.content.res.Resources;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class DeleteBookRunnable implements Runnable {
    final ActivityLocalBook activity;

    DeleteBookRunnable(final ActivityLocalBook activity) {
        this.activity = activity;
    }

    public final void run() {
        Resources res = this.activity.getResources();
        AppUtil.showConfirmDialog(res.getString(R.string.bookshelf_dialog_delete_book_title), res
                .getString(R.string.file_delete), new DeleteConfirmListener(this), null);
    }
}
