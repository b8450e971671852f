/*
 * Refreshes the preview of the visible font cell whose holder's fontPath matches the given path,
 * ignoring case. The first match wins, and a null or empty path or no visible match does nothing.
 * The image is reloaded from ImageCache at the holder's preview path and set on the existing
 * SkinPreviewDrawable, then both the drawable and the cover are invalidated.
 */
package com.torbedor.iReader.setting.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.app.ImageCache;

final class UpdateItemRunnable implements Runnable {

    /** 所属的字体Activity */
    final ActivityFont font;
    /** 字体文件路径 */
    private final String skinName;

    UpdateItemRunnable(ActivityFont font, String skinName) {
        this.font = font;
        this.skinName = skinName;
    }

    /**
     * 更新网格中对应字体项的预览图
     */
    @Override
    public final void run() {
        if (this.skinName == null || this.skinName.equals("")) {
            return;
        }
        int visibleChildCount = this.font.gridView.getChildCount();
        FontViewHolder holder = null;
        FontViewHolder item = null;
        for (int index = 0; index < visibleChildCount; index++) {
            // Only laid-out children are searched, so a cell scrolled off screen keeps its old
            // preview until the adapter binds it again.
            item = (FontViewHolder) this.font.gridView.getChildAt(index).getTag();
            if (skinName.equalsIgnoreCase(item.fontPath)) {
                holder = item;
                break;
            }
        }
        if (holder == null) {
            return;
        }
        Bitmap bit = ImageCache.getInstance().getBitmap(holder.path, null);
        holder.previewDrawable.setPreviewImage(new BitmapDrawable(bit));
        holder.previewDrawable.invalidateSelf();
        holder.cover.invalidate();
    }

}
