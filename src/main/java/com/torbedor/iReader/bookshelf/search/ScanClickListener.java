/*
 * Click handler for the icon beside the search box, which does one of two jobs based on the
 * hasInput flag kept by SearchTextWatcher: it clears the query when text is present, and otherwise
 * opens the barcode capture screen.
 */
package com.torbedor.iReader.bookshelf.search;

import android.content.Intent;
import android.view.View;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;

final class ScanClickListener implements View.OnClickListener {
    final SearchDialog dialog;

    ScanClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {

        if (dialog.hasInput) {
            dialog.searchInput.setText("");
        } else {
            Intent intent1 = new Intent(AppUtil.getCurrentActivity(), CaptureActivity.class);// 进入扫描界面
            AppUtil.startActivity(intent1);
        }
    }
}
