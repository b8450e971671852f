/*
 * Turns the reader's menu entry ids into ActivityPDF actions, and turns the progress pop's chosen
 * index into a page jump.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;

import com.torbedor.iReader.ui.extension.pop.PopPDFProgress;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.MenuListener;

/** The PDF reader's menu (ids: ActivityPDF) and its jump pop. */
final class PdfMenuListener implements MenuListener, PopPDFProgress.OnIndexSelectListener {
    final ActivityPDF pdf;

    PdfMenuListener(ActivityPDF pdf) {
        this.pdf = pdf;
    }

    @Override
    public final void onMenuItemClick(MenuEntry entry) {
        // Only ids 1, 5, 6 and 7 do anything; any other id is ignored.
        switch (entry.id) {
            case 1:
                pdf.openOutline();
                break;
            case 5:
                pdf.addBookmark();
                break;
            case 6:
                pdf.showProgressPop();
                break;
            case 7:
                pdf.startActivity(new Intent(pdf, ActivitySettingPDF.class));
                break;
        }
    }

    @Override
    public final void onIndexSelected(int index) {
        // The index is passed to gotoPage unchanged.
        pdf.gotoPage(index);
    }
}
