package com.torbedor.iReader.read.ui.chap;

import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

/** The bookmarks of a book: the page's first words, its percentage and the time it was set. */
public final class BookmarkAdapter extends ChapBaseAdapter {
    public BookmarkAdapter(ArrayList marks, int fontColor) {
        super(marks, fontColor);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BookMark mark = (BookMark) getItem(position);
        String detail = String.format("%.1f%%  ", mark.percent * 100) + DateFormat.format("yyyy-MM-dd kk:mm", mark.time);
        return bindRow(convertView, parent, mark.summary, detail, 0, false);
    }
}
