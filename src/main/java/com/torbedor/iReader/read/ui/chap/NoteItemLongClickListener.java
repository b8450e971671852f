/*
 * Handles a long press in the note list by giving the note and the note adapter to the
 * controller's listener, if set, without closing the window.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;
import android.widget.AdapterView;

final class NoteItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final ChapListController controller;

    NoteItemLongClickListener(ChapListController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        if(this.controller.listener != null) {
            this.controller.listener.onItemLongClick(this.controller.noteAdapter.getItem(position), this.controller.noteAdapter);
        }

        // Returning true consumes the long press, so no tap event follows it.
        return true;
    }
}
