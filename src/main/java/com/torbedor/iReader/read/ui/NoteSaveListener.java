package com.torbedor.iReader.read.ui;

import android.view.View;

import com.torbedor.iReader.read.Book.BookNote;
import com.torbedor.iReader.ui.extension.dialog.NoteEditDialog;

/** OK of the note dialog: the selection is kept as a note with the written remark. */
final class NoteSaveListener implements View.OnClickListener {
    final Activity_BookBrowser_TXT reader;
    private final NoteEditDialog dialog;
    private final BookNote note;

    NoteSaveListener(Activity_BookBrowser_TXT reader, NoteEditDialog dialog, BookNote note) {
        this.reader = reader;
        this.dialog = dialog;
        this.note = note;
    }

    @Override
    public final void onClick(View v) {
        dialog.hideSoftInput();
        dialog.dismiss();
        note.remark = dialog.getText();
        reader.saveNote(note);
    }
}
