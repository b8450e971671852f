/*
 * Sends one feedback post when a kind of error is tapped in the menu dialog opened over a text
 * selection. The selected text is captured when the listener is built, so later selection changes
 * do not alter what is sent.
 */
package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.bookshelf.chapter.ServerActionHandler;
import com.torbedor.iReader.ui.base.BaseTitledDialog;

/** A kind of error picked for the selected text: the book, the kind, the place and the text go as feedback. */
final class ReadErrorListener implements ItemClickListener {
    final Activity_BookBrowser_TXT reader;
    private final BaseTitledDialog dialog;
    private final String text;

    ReadErrorListener(Activity_BookBrowser_TXT reader, BaseTitledDialog dialog, String text) {
        this.reader = reader;
        this.dialog = dialog;
        this.text = text;
    }

    @Override
    public final void onItemClick(View view) {
        // The dialog is dismissed before the report is built, so it is already closed if anything
        // below throws.
        dialog.dismiss();
        // The tapped view's tag must hold the MenuItem of the chosen kind, and its title becomes
        // the report's second line.
        MenuItem kind = (MenuItem) view.getTag();
        // The body is four newline-separated lines: the book name, the kind's title, the encoded
        // location of the primary line's cursor, then the selected text.
        ServerActionHandler.getInstance().postContent("http://service.example/app/u/p/api.php?key=APP_KEY&Act=feedback",
                reader.book.bookInfo.name + "\n" + kind.title + "\n"
                        + reader.book.core.getPrimaryLine().cursor.getLocation(true).encode() + "\n" + text);
    }
}
