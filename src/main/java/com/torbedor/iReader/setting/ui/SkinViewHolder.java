/*
 * Holds the views and paths for one skin grid cell; ActivitySkin.refreshItemThemes reads it from
 * each child's tag to redraw the cover.
 */
package com.torbedor.iReader.setting.ui;

import android.widget.TextView;

final class SkinViewHolder {
    String path;
    final SkinGridAdapter adapter;
    SkinPreviewDrawable previewDrawable;
    FileDownCover cover;
    String skinPath;
    TextView titleView;

    SkinViewHolder(SkinGridAdapter adapter) {
        this.adapter = adapter;
    }

}
