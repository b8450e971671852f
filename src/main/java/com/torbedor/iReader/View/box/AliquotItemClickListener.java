/*
 * Passes the tapped button's AliquotItem tag to the bar's BookSelectListener; taps before a
 * listener is set do nothing.
 */
package com.torbedor.iReader.View.box;

import android.view.View;

import com.torbedor.iReader.bookshelf.cover.AliquotItem;

final class AliquotItemClickListener implements View.OnClickListener {
    final AliquotLinearLayout_EX owner;

    AliquotItemClickListener(AliquotLinearLayout_EX layout) {
        owner = layout;
    }

    @Override
    public final void onClick(View v) {
        if (owner.listener != null) {
            owner.listener.onBookSelected((AliquotItem) v.getTag());
        }
    }
}
