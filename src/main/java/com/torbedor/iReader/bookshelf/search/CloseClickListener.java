/*
 * Click handler for the back button that hides the soft keyboard, but only once showKeyboard has
 * fetched the input manager, and then dismisses the dialog.
 */
package com.torbedor.iReader.bookshelf.search;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final SearchDialog dialog;

    CloseClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        if (dialog.inputMethodManager != null) {
            dialog.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        dialog.dismiss();
    }
}
