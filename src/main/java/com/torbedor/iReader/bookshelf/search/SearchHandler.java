/*
 * Handles every message the same way and ignores its contents: it hides the progress dialog opened
 * by show() and opens the keyboard.
 */
package com.torbedor.iReader.bookshelf.search;

import android.os.Handler;
import android.os.Message;

import com.torbedor.iReader.app.AppUtil;

final class SearchHandler extends Handler {
    final SearchDialog dialog;

    SearchHandler(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void handleMessage(Message m) {
        AppUtil.hideProgressDialog();
        dialog.showKeyboard();
    }
}
