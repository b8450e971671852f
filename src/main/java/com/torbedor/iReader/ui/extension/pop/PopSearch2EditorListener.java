/*
 * Starts the search when the keyboard's search action fires (action id 3,
 * EditorInfo.IME_ACTION_SEARCH).
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.KeyEvent;
import android.widget.TextView;

final class PopSearch2EditorListener implements android.widget.TextView.OnEditorActionListener {

    final PopSearch2 search;

    PopSearch2EditorListener(PopSearch2 search) {
        this.search = search;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId == 3) {
            this.search.startSearch();
        }
        // Returning true consumes every editor action, including the ones that do not start a
        // search.
        return true;
    }
}
