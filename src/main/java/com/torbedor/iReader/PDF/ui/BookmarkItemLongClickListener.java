/*
 * Reads the pressed bookmark's id and book id from the bookmark adapter's cursor and opens a menu
 * dialog with this object as its item listener. The chosen item's id then deletes one bookmark or
 * all of the book's bookmarks through BookShelf, and the activity's list is refreshed. Both ids
 * are kept in fields between the two callbacks, so onItemClick needs an earlier onItemLongClick.
 */
package com.torbedor.iReader.PDF.ui;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

/** Long press on a bookmark: a menu to delete it (1) or all of the book's bookmarks (2). */
final class BookmarkItemLongClickListener implements AdapterView.OnItemLongClickListener, ItemClickListener {
    final PDFChapListActivity activity;
    private MenuDialog dialog;
    private long markId;
    private long bookId;

    BookmarkItemLongClickListener(PDFChapListActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        // The adapter's item is a Cursor already positioned on the pressed row.
        Cursor cursor = (Cursor) activity.bookmarkAdapter.getItem(position);
        markId = cursor.getLong(cursor.getColumnIndex("id"));
        bookId = cursor.getLong(cursor.getColumnIndex("markbookid"));
        dialog = new MenuDialog(activity);
        dialog.showMenu(AppUtil.getString(R.string.alert_contentMenu_title), PopupMenuFactory.markDeleteOnlyItems(), 17, this);
        return true;
    }

    @Override
    public final void onItemClick(View view) {
        dialog.dismiss();
        // Only id 1 deletes the single bookmark; any other id deletes every bookmark of the book.
        if (((MenuItem) view.getTag()).id == 1) {
            BookShelf.getInstance().deleteBookmark(markId);
        } else {
            BookShelf.getInstance().deleteAllBookmarks(bookId);
        }
        // Refreshes after either branch so the list no longer shows the removed rows.
        activity.refreshBookmarks();
    }
}
