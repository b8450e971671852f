/*
 * Selection listener for the PDF progress list. Both of its callbacks do nothing, so selection
 * changes made by keyboard or trackball leave the pop-up and its callback untouched.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

final class PopPDFProgressSelectListener implements android.widget.AdapterView.OnItemSelectedListener {

    final PopPDFProgress progress;

    PopPDFProgressSelectListener(PopPDFProgress progress) {
        this.progress = progress;
    }

    @Override
    public final void onItemSelected(AdapterView parent,
                   View view, int position, long id) {
    }

    @Override
    public final void onNothingSelected(AdapterView parent) {
        
    }
}
