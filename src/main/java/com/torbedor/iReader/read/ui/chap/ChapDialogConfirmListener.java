/*
 * Saves the text typed into a note edit dialog. It hides the keyboard, closes the dialog, writes
 * the text into the note's remark and stores the note through BookShelf.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;

import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookNote;
import com.torbedor.iReader.ui.extension.dialog.NoteEditDialog;

final class ChapDialogConfirmListener implements View.OnClickListener {
    final ChapListController controller;
    private final NoteEditDialog dialog;
    private final BookNote book;

    ChapDialogConfirmListener(ChapListController controller, NoteEditDialog dialog, BookNote book) {
        this.controller = controller;
        this.dialog = dialog;
        this.book = book;
    }

    @Override
    public final void onClick(View v) {
        this.dialog.hideSoftInput();
        this.dialog.dismiss();
        this.book.remark = this.dialog.getText();
        BookShelf.getInstance().updateNote(this.book);
        // Redraws the note list so the changed remark shows without rebuilding the adapter.
        this.controller.noteAdapter.notifyDataSetChanged();
    }
}
