/*
 * Handles a tap in the note list. It closes the chapter list window, then gives the tapped note,
 * the note adapter and the row position to the controller's listener when one is set.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;
import android.widget.AdapterView;

final class NoteItemClickListener implements AdapterView.OnItemClickListener {
    final ChapListController controller;

    NoteItemClickListener(ChapListController controller) {
        this.controller = controller;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        this.controller.chapListWindow.hide();
        if(this.controller.listener != null) {
            this.controller.listener.onItemClick(this.controller.noteAdapter.getItem(position), this.controller.noteAdapter, position);
        }

    }
}
