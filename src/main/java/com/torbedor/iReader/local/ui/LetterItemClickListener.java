/*
 * Jumps the file list to the header row of the tapped letter. The label's position comes from
 * LetterIndexAdapter.findPosition, then the letter dialog is closed and the activity scrolls
 * there. A label without a header yields -1, which is passed to scrollToPosition unchanged.
 */
package com.torbedor.iReader.local.ui;

import android.view.View;
import android.widget.AdapterView;

final class LetterItemClickListener implements AdapterView.OnItemClickListener {
    final ActivityLocalBase activity;

    LetterItemClickListener(final ActivityLocalBase activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        LetterIndexAdapter adapter = this.activity.letterDialog.getAdapter();
        String key = (String) adapter.getItem(position);
        int ret = adapter.findPosition(key);
        this.activity.letterDialog.dismiss();
        this.activity.scrollToPosition(ret);
    }
}
