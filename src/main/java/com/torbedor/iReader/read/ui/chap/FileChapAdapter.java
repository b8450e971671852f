package com.torbedor.iReader.read.ui.chap;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.filelist.FileItem;
import com.torbedor.iReader.read.Core.Class.ChapterNode;

import java.util.ArrayList;

/** The files of a CHM book: folders flush left, their files indented; the current one in bold. */
public final class FileChapAdapter extends ChapBaseAdapter {
    final ChapterNode current;

    public FileChapAdapter(ArrayList files, ChapterNode current) {
        super(files, 0);
        this.current = current;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FileItem item = (FileItem) getItem(position);
        return bindRow(convertView, parent, item.name, null, item.isFolder() ? 0 : 1, item == current);
    }
}
