/*
 * Runs the bulk actions of the local book menu on the activity's selection: delete after
 * confirmation, a select-all toggle, and add to shelf. Deletion only happens once the user
 * confirms, in DeleteSelectedConfirmListener, which receives this listener so it can reach the
 * activity.
 */
package com.torbedor.iReader.local.ui;

import android.content.res.Resources;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

final class BookMenuActionListener implements BookSelectListener {
    final ActivityLocalBook activity;

    BookMenuActionListener(final ActivityLocalBook activity) {
        this.activity = activity;
    }

    /**
     * Item ids: 1 asks to confirm deleting the selection, 3 toggles select all, 4 adds the
     * selection to the shelf. Other ids are ignored.
     */
    public final void onBookSelected(AliquotItem item) {
        switch (item.id) {
            case 1:
                Resources res = this.activity.getResources();
                AppUtil.showConfirmDialog(res.getString(R.string.public_remove),
                        res.getString(R.string.file_delete), new DeleteSelectedConfirmListener(this), null);
                break;
            case 3:
                // The toggle compares the selected count with fileCount. If every file is already
                // selected, for example 12 of 12, it clears the selection. With 11 of 12 selected
                // it selects all.
                if (this.activity.fileAdapter.getSelectedCount() == this.activity.fileCount) {
                    this.activity.fileAdapter.clearSelection();
                } else {
                    this.activity.fileAdapter.selectAll();
                }
                break;
            case 4:
                this.activity.addSelectedToShelf();
                break;
        }
    }
}
