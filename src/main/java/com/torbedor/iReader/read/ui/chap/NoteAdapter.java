package com.torbedor.iReader.read.ui.chap;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.read.Book.BookNote;

import java.util.ArrayList;

/** The highlights and notes of a book: the marked text and the note written to it. */
public final class NoteAdapter extends ChapBaseAdapter {
    public NoteAdapter(ArrayList notes, int fontColor) {
        super(notes, fontColor);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BookNote note = (BookNote) getItem(position);
        return bindRow(convertView, parent, note.summary, note.remark == null || note.remark.length() == 0 ? null : note.remark, 0, false);
    }
}
