/*
 * Cursor adapter for the outline's bookmark rows. Each row is a padded TextView showing the
 * 1-based page, the page count and the time of marking. getPage is shared with the click listener.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.Date;

/** The outline's bookmarks (marklist rows): page number and the time it was marked. */
final class BookmarkAdapter extends CursorAdapter {
    final int pageCount;

    BookmarkAdapter(Context context, Cursor cursor, int pageCount) {
        // false disables automatic requery; the outline reloads bookmarks itself through
        // refreshBookmarks.
        super(context, cursor, false);
        this.pageCount = pageCount;
    }

    /** The bookmark's 0-based page. */
    static int getPage(Cursor cursor) {
        // markposition holds the 0-based page as text, as addBookmark writes it. A non-numeric
        // value throws NumberFormatException.
        return Integer.parseInt(cursor.getString(cursor.getColumnIndex("markposition")));
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        TextView row = new TextView(context);
        int padding = ScreenUtil.dipToPixel(context, 12);
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // Example: markposition "9" in a 40-page PDF shows the pdf_page_number text for 10, then "
        // / 40", then the formatted marktime.
        int page = getPage(cursor);
        ((TextView) view).setText(context.getString(R.string.pdf_page_number, page + 1) + " / " + pageCount + "    "
                + ScreenUtil.dateFormat.format(new Date(cursor.getLong(cursor.getColumnIndex("marktime")))));
    }
}
