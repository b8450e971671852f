/*
 * Handles the choice made in the notes menu opened by ChapListController.showBookMenu, reading the
 * chosen MenuItem from the clicked view's tag. Ids 1 and 2 delete one bookmark or note, or all of
 * them for the item's book, just as MarkDeleteActionListener does. Each updates BookShelf, the
 * matching adapter and the empty state, then posts message 350 to the app handler. Id 3 opens a
 * NoteEditDialog on the activity and leaves saving to ChapDialogConfirmListener; other ids do
 * nothing.
 */
package com.torbedor.iReader.read.ui.chap;

import android.app.Activity;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;
import com.torbedor.iReader.ui.extension.dialog.NoteEditDialog;

final class MenuActionListener implements ItemClickListener {
    final ChapListController controller;
    private final Activity activity;
    private final Object data;

    MenuActionListener(ChapListController controller, Activity activity, Object data) {
        this.controller = controller;
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void onItemClick(View view) {
        switch(((MenuItem)view.getTag()).id) {
            case 1:
                ChapListController target = this.controller;
                Object item = this.data;
                if(target.progressDialog != null) {
                    target.progressDialog.dismiss();
                }

                // The entry is deleted by id from storage, and the same object is removed from the
                // adapter, so the list updates without a reload. updateEmptyView then shows the
                // placeholder if the list became empty.
                if(item instanceof BookMark) {
                    BookMark mark = (BookMark)item;
                    BookShelf.getInstance().deleteBookmark(mark.id);
                    target.bookmarkAdapter.removeItem(item);
                    target.bookmarkAdapter.notifyDataSetChanged();
                    target.updateEmptyView(target.bookmarkAdapter, target.bookmarkPager);
                } else if(item instanceof BookNote) {
                    BookNote note = (BookNote)item;
                    BookShelf.getInstance().deleteNote(note.id);
                    target.noteAdapter.removeItem(item);
                    target.noteAdapter.notifyDataSetChanged();
                    target.updateEmptyView(target.noteAdapter, target.notePager);
                }

                AppUtil.getHandler().sendEmptyMessage(350);
                break;
            case 2:
                ChapListController owner = this.controller;
                Object selected = this.data;
                AppUtil.getString(R.string.tanks_tip_all_delete_mark);
                if(owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }

                // The selected entry's book id is used to clear every bookmark or note of that
                // book, and the adapter is then emptied to match.
                if(selected instanceof BookMark) {
                    BookMark selectedMark = (BookMark)selected;
                    BookShelf.getInstance().deleteAllBookmarks(selectedMark.bookId);
                    owner.bookmarkAdapter.clearItems();
                    owner.bookmarkAdapter.notifyDataSetChanged();
                    owner.updateEmptyView(owner.bookmarkAdapter, owner.bookmarkPager);
                } else if(selected instanceof BookNote) {
                    BookNote selectedNote = (BookNote)selected;
                    BookShelf.getInstance().deleteAllNotes(selectedNote.bookId);
                    owner.noteAdapter.clearItems();
                    owner.noteAdapter.notifyDataSetChanged();
                    owner.updateEmptyView(owner.noteAdapter, owner.notePager);
                }

                AppUtil.getHandler().sendEmptyMessage(350);
                break;
            case 3:
                ChapListController editor = this.controller;
                Object edited = this.data;
                if(editor.progressDialog != null) {
                    editor.progressDialog.dismiss();
                }

                // Editing expects the data to be a BookNote, and any other object fails this cast.
                // The dialog opens holding the note's current remark.
                BookNote editedNote = (BookNote)edited;
                NoteEditDialog editDialog = new NoteEditDialog(this.activity, editedNote.remark);
                editDialog.show();
                // Nothing is saved until the dialog's confirm button runs
                // ChapDialogConfirmListener, which writes into this same BookNote object.
                editDialog.setOnConfirmListener(new ChapDialogConfirmListener(this.controller, editDialog, editedNote));
                break;
            default:
                break;
        }

    }
}
