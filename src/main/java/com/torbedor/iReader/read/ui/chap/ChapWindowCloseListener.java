/*
 * Closes the chapter list window when the view it is attached to is clicked.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;

final class ChapWindowCloseListener implements View.OnClickListener {
    final UIChapListWindow window;

    ChapWindowCloseListener(UIChapListWindow window) {
        this.window = window;
    }

    @Override
    public final void onClick(View view) {
        this.window.hide();
    }
}
