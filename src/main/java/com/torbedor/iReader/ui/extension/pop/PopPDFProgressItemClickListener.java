/*
 * Reports the tapped row's position in the PDF progress list to the pop-up's callback, without
 * changing the list's selection.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class PopPDFProgressItemClickListener implements android.widget.AdapterView.OnItemClickListener {

    final PopPDFProgress progress;

    PopPDFProgressItemClickListener(PopPDFProgress progress) {
        this.progress = progress;
    }

    @Override
    public final void onItemClick(AdapterView parent,
                   View view, int position, long id) {
        // The callback is used without a check, so it must be set before the list receives taps.
        this.progress.callback.onIndexSelected(position);
    }
}
