package com.torbedor.iReader.local.files;

import android.view.View;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;

/**
 * The check box of a book row: selects or clears the book (the row's item is its tag).
 */
final class FileCheckListener implements View.OnClickListener {
    final FileListAdapter adapter;

    FileCheckListener(FileListAdapter adapter) {
        this.adapter = adapter;
    }

    public final void onClick(View v) {
        BookFileInfo item = (BookFileInfo) v.getTag();
        item.selected = !item.selected;
        adapter.notifyDataSetChanged();
    }
}
