/*
 * Handles a tap on a row of the local file list and acts on the kind of entry tapped. A letter
 * header row (type -1) opens the letter index. A directory loads into the same list with the
 * current file types. A plain non-zip file opens in a reader activity chosen by its format. Before
 * any of these, the selection is cleared and the first visible position is saved in
 * scrollPositions under the current folder path.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.local.files.FileListAdapter;
import com.torbedor.iReader.market.UpdateManager;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

final class BookItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityLocalBook activity;

    BookItemClickListener(final ActivityLocalBook activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // A tap drops any item remembered from an earlier long press.
        this.activity.selectedItem = null;
        FileListAdapter adapter = (FileListAdapter) this.activity.fileListView.getAdapter();

        BookFileInfo book = (BookFileInfo) adapter.getItem(position);
        this.activity.scrollPositions.put(this.activity.currentPath, this.activity.fileListView.getFirstVisiblePosition());
        if (book.type == -1) {
            this.activity.showLetterIndex();
        } else if (book.isDirectory()) {
            this.activity.loadPath(book.file.getAbsolutePath(), this.activity.fileTypes, false);
        } else {
            // An entry that is not a header, not a folder and fails isFileNotZip gets no action.
            if (book.isFileNotZip()) {
                // A nonzero resource id means storage cannot be used. Its message is shown as a
                // toast and no book opens.
                int res = UpdateManager.getStorageErrorResId();
                if (res != 0) {
                    AppUtil.showToast(res);
                    return;
                } else if (book.isHtm() || book.isChm()) {
                    this.activity.openBook(book, Activity_BookBrowser_HTML.class);
                } else if (book.isPdf()) {
                    // A PDF needs the plugin. Without it, the activity shows its
                    // plugin-unavailable prompt instead.
                    if (Pdf.isPluginAvaliable()) {
                        this.activity.openBook(book, ActivityPDF.class);
                    } else {
                        this.activity.showPluginUnavailable();
                    }
                } else {
                    // Any other non-zip file opens in the TXT browser.
                    this.activity.openBook(book, Activity_BookBrowser_TXT.class);
                }
            }
        }
    }
}
