package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

/**
 * Finds the clicked PathItem through the owner's adapter and hands it to the owner's
 * OnPathSelectedListener; FilePathPop installs this only in setListener, right after the listener
 * is stored.
 */
final class FilePathItemClickListener implements AdapterView.OnItemClickListener {

    final FilePathPop owner;

    FilePathItemClickListener(FilePathPop pop) {
        owner = pop;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PathItem item = (PathItem) owner.adapter.getItem(position);
        owner.listener.onPathSelected(item);
    }
}
