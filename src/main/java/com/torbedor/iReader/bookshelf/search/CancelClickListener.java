/*
 * Click handler that closes the owning search dialog; that dismiss also clears the query, adapter
 * and listeners.
 */
package com.torbedor.iReader.bookshelf.search;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final SearchDialog dialog;

    CancelClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }
}
