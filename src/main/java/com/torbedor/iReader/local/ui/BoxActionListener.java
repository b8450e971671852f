package com.torbedor.iReader.local.ui;

import android.view.View;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

final class BoxActionListener implements ItemClickListener {
    final ActivityLocalBook activity;
    private final MenuDialog dialog;

    BoxActionListener(final ActivityLocalBook activity, final MenuDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * The tag must hold a MenuItem. The dialog closes before the action runs. Ids (as
     * PopupMenuFactory.localItemItems gives them): 1 add to shelf, 2 rename, 3 delete.
     */
    public final void onItemClick(View v) {
        MenuItem item = (MenuItem) v.getTag();
        this.dialog.dismiss();
        switch (item.id) {
            case 2:
                this.activity.showRenameDialog();
                break;
            case 3:
                this.activity.showDeleteDialog();
                break;
            case 1:
                this.activity.showAddToShelfDialog();
                break;
        }
    }
}
