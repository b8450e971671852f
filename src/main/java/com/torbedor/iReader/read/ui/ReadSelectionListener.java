/*
 * Links the selection painter to the reader: each selection change goes to the overlay, and each
 * toolbar tap acts on the selected text and then closes the selection. Highlight and note both
 * build their note with the reader's newNote, and the note case leaves saving to a
 * NoteSaveListener fired by the edit dialog.
 */
package com.torbedor.iReader.read.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.Core.Class.Selection;
import com.torbedor.iReader.read.highlight.SelectionListener;
import com.torbedor.iReader.share.ShareUtils;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.dialog.NoteEditDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.listener.ViewListener;

/**
 * The TXT reader's selection: the overlay follows each new selection; its toolbar reports error
 * 0 (report with a kind), copy 1, highlight 2, note 3, share 4.
 */
final class ReadSelectionListener implements SelectionListener, ViewListener {
    final Activity_BookBrowser_TXT reader;

    ReadSelectionListener(Activity_BookBrowser_TXT reader) {
        this.reader = reader;
    }

    @Override
    public final void onSelectionChanged(Selection selection) {
        reader.overlay.setSelection(selection);
    }

    @Override
    public final void onMenuItemClick(int index) {
        // The text is read once, before the switch and before closeSelection runs at the end, so
        // every case uses the selection as it was when tapped.
        String text = reader.painter.getText();
        switch (index) {
            case 0:
                MenuDialog dialog = new MenuDialog(reader);
                // The dialog itself is handed to the listener so that picking a kind can dismiss
                // it.
                dialog.showMenu(AppUtil.getString(R.string.high_line_error), PopupMenuFactory.bookErrorItems(), 17,
                        new ReadErrorListener(reader, dialog, text));
                break;
            case 1:
                ((ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
                AppUtil.showToast(R.string.read_copy_done);
                break;
            case 2:
                // A highlight is saved at once, with no text typed by the user.
                reader.saveNote(reader.newNote());
                break;
            case 3:
                // The note is created now, while the selection still exists. It is saved only when
                // the user confirms the dialog, which starts empty.
                NoteEditDialog editor = new NoteEditDialog(reader, "");
                editor.show();
                editor.setOnConfirmListener(new NoteSaveListener(reader, editor, reader.newNote()));
                break;
            case 4:
                ShareUtils.share(text, reader, null, null, false);
                break;
        }
        // Runs after every index, unknown ones included. The error dialog and note editor are
        // separate windows and stay open.
        reader.closeSelection();
    }
}
