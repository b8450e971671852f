/*
 * Handles a tap in the chapter list, reading the entry from the controller's current adapter.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.filelist.FileItem;

final class ChapItemClickListener implements AdapterView.OnItemClickListener {
    final ChapListController controller;

    ChapItemClickListener(ChapListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {

        // clicking a folder entry keeps the window open
        if (!(this.controller.currentAdapter instanceof FileChapAdapter)
                || !((FileItem) controller.currentAdapter.getItem(position)).isFolder()) {
            controller.chapListWindow.hide();
        }

        // The listener is also called for folder rows, while the window is still open.
        if (controller.listener != null) {
            controller.listener.onItemClick(controller.currentAdapter.getItem(position), controller.currentAdapter, position);
        }

    }
}
