/*
 * Remembers the long-pressed row as the activity's selected item. When that item is a non-zip file
 * or a directory, it opens the list's context menu.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.local.files.FileListAdapter;

final class BookItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ActivityLocalBook activity;

    BookItemLongClickListener(final ActivityLocalBook activity) {
        this.activity = activity;
    }

    public final boolean onItemLongClick(AdapterView<?> adapterView, View view, int pos, long id) {
        FileListAdapter adapter = (FileListAdapter) this.activity.fileListView.getAdapter();
        // The item is stored even when no menu opens, and later menu actions act on it.
        this.activity.selectedItem = (BookFileInfo) adapter.getItem(pos);
        if (this.activity.selectedItem.isFileNotZip() || this.activity.selectedItem.isDirectory()) {
            this.activity.openContextMenu(this.activity.fileListView);
        }
        // Returning true marks the long press as handled in every case, including when no menu was
        // opened.
        return true;
    }
}
