/*
 * Adds the activity's selected item to the shelf through a new ShelfAdder, then shows a toast with
 * how many books were added.
 */
package com.torbedor.iReader.local.ui;

import android.text.Html;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class AddToShelfRunnable implements Runnable {
    final ActivityLocalBook activity;

    AddToShelfRunnable(final ActivityLocalBook activity) {
        this.activity = activity;
    }

    public final void run() {
        int totalNum = 0;
        // The count is 1 when addToShelf returns true and 0 otherwise. Both branches format the
        // same string with that number and show it as HTML.
        if (new com.torbedor.iReader.local.files.ShelfAdder().addToShelf(this.activity.selectedItem, true)) {
            totalNum = 1;
            AppUtil.showToast(Html.fromHtml(String.format(AppUtil.getString(R.string.file_tip_add2shelf), new Object[] { Integer.valueOf(totalNum) })));
            return;
        } 
        AppUtil.showToast(Html.fromHtml(String.format(AppUtil.getString(R.string.file_tip_add2shelf), new Object[] { Integer.valueOf(totalNum) })));
    }
}
