/*
 * On a click, moves the PDF list to the progress pop-up's stored position and reports that same
 * index to the pop-up's callback.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

final class PopPDFProgressClickListener implements View.OnClickListener {

    final PopPDFProgress progress;

    PopPDFProgressClickListener(PopPDFProgress progress) {
        this.progress = progress;
    }

    @Override
    public final void onClick(View v) {
        this.progress.list.setSelection(this.progress.position);
        this.progress.callback.onIndexSelected(this.progress.position);
    }
}
