/*
 * Handles the choice made in the delete menu opened by ChapListController.showChapMenu for one
 * bookmark or note, reading the chosen MenuItem from the clicked view's tag. Id 1 deletes the
 * single item, and id 2 deletes every bookmark or note of the item's book. Both dismiss the menu
 * dialog, change BookShelf, then update the matching adapter and page, then post message 350 to
 * the app handler. An item that is neither a BookMark nor a BookNote only dismisses the dialog and
 * posts the message.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;

final class MarkDeleteActionListener implements ItemClickListener {
    final ChapListController controller;
    private final Object actionData;

    MarkDeleteActionListener(ChapListController controller, Object actionData) {
        this.controller = controller;
        this.actionData = actionData;
    }

    @Override
    public final void onItemClick(View view) {
        switch(((MenuItem)view.getTag()).id) {
            case 1:
                ChapListController target = this.controller;
                Object item = this.actionData;
                if(target.progressDialog != null) {
                    target.progressDialog.dismiss();
                }

                // Storage is changed first, then the same object is removed from the adapter so
                // the list matches without a reload. updateEmptyView then shows the placeholder if
                // this was the last entry.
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
                Object selected = this.actionData;
                AppUtil.getString(R.string.tanks_tip_all_delete_mark);
                if(owner.progressDialog != null) {
                    owner.progressDialog.dismiss();
                }

                if(selected instanceof BookMark) {
                    BookMark selectedMark = (BookMark)selected;
                    // The book id comes from the selected entry, so every bookmark of that book is
                    // removed, and the adapter is emptied to match.
                    BookShelf.getInstance().deleteAllBookmarks(selectedMark.bookId);
                    owner.bookmarkAdapter.clearItems();
                    owner.bookmarkAdapter.notifyDataSetChanged();
                    owner.updateEmptyView(owner.bookmarkAdapter, owner.bookmarkPager);
                } else if(selected instanceof BookNote) {
                    BookNote selectedNote = (BookNote)selected;
                    // Every note of the selected note's book is removed, and the note adapter is
                    // emptied to match.
                    BookShelf.getInstance().deleteAllNotes(selectedNote.bookId);
                    owner.noteAdapter.clearItems();
                    owner.noteAdapter.notifyDataSetChanged();
                    owner.updateEmptyView(owner.noteAdapter, owner.notePager);
                }

                AppUtil.getHandler().sendEmptyMessage(350);
                break;
            // Any other menu id does nothing and leaves the dialog open.
            default:
                break;
        }

    }
}
