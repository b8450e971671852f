package com.torbedor.iReader.local.files;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The local file list: sorted by name (type 1) it holds letter rows and scrolls fast.
 */
public final class FileListView extends ListView {

    public FileListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSortType(int sortType) {
        setFastScrollEnabled(sortType == 1);
    }
}
