/*
 * Dispatches a font grid click by the tapped task's file path. The more marker calls
 * ActivityFont.openMoreFonts, the default marker applies the default font in the background, and
 * any other task goes to ActivityFont.handleFontItem with its request. The click position indexes
 * fontList directly.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.download.store.AppDownloadTask;

final class FontItemClickListener implements AdapterView.OnItemClickListener {

    /** 所属的字体Activity */
    final ActivityFont font;

    FontItemClickListener(ActivityFont font) {
        this.font = font;
    }

    @Override
    public final void onItemClick(AdapterView parent, View clickedView, int position, long id) {
        AppDownloadTask task = font.fontList.get(position);
        if (task.request.filePath.equals("ireader_more_path")) {
            ActivityFont.openMoreFonts(font);
        } else if (task.request.filePath.equals("ireader_default_path")) {
            font.applyFontInBackground(task.request.filePath);
        } else {
            ActivityFont.handleFontItem(font, task.request);
        }
    }

}
