package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;
import com.torbedor.iReader.read.ui.chap.ChapBaseAdapter;
import com.torbedor.iReader.read.ui.chap.OnChapListItemListener;

/** The TXT reader's chapter window: a tap jumps there; a long press offers to delete a bookmark or edit a note. */
final class ReadChapListener implements OnChapListItemListener {
    final Activity_BookBrowser_TXT reader;

    ReadChapListener(Activity_BookBrowser_TXT reader) {
        this.reader = reader;
    }

    @Override
    public final void onItemClick(Object item, ChapBaseAdapter adapter, int position) {
        reader.jumpTo(item);
    }

    @Override
    public final void onItemLongClick(Object item, ChapBaseAdapter adapter) {
        if (item instanceof BookNote) {
            reader.chapterMenu.showBookMenu(reader, item);
        } else if (item instanceof BookMark) {
            reader.chapterMenu.showChapMenu(reader, item);
        }
    }
}
