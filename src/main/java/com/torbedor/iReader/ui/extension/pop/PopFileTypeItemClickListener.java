/*
 * Handles a tap on the file-type list: it closes the menu, then passes the tapped row's type array
 * to the menu's listener when both exist.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class PopFileTypeItemClickListener implements AdapterView.OnItemClickListener {
    final PopFileTypeMenu menu;

    PopFileTypeItemClickListener(PopFileTypeMenu menu) {
        this.menu = menu;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        PopFileTypeItem item = (PopFileTypeItem) this.menu.adapter.getItem(position);
        // The menu is dismissed even when no listener is set or the row is null.
        this.menu.dismiss();
        if (this.menu.listener != null && item != null) {
            this.menu.listener.onFileTypesSelected(item.types);
        }
    }
}
