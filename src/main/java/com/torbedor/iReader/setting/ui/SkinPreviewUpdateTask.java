/*
 * Runnable that refreshes one visible skin cell once its preview image is available. It scans the
 * grid's current child views for the holder whose skin path matches, ignoring case. It then loads
 * that holder's preview bitmap into the cell's drawable and invalidates both.
 */
package com.torbedor.iReader.setting.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.torbedor.iReader.app.ImageCache;

class SkinPreviewUpdateTask implements Runnable
{
	final ActivitySkin	activity;
	private final String	path;

	SkinPreviewUpdateTask(final ActivitySkin activity, final String path) {
		super();
		this.activity = activity;
		this.path = path;
	}

	@Override
	public void run() {
		for (int i = 0, count = activity.gridView.getChildCount(); i < count; i++) {
			final View child = activity.gridView.getChildAt(i);
			final SkinViewHolder viewHolder = (SkinViewHolder) child.getTag();
			if (path.equalsIgnoreCase(viewHolder.skinPath)) {
				final Bitmap bitmap = ImageCache.getInstance().loadBitmap(viewHolder.path, null);
				viewHolder.previewDrawable.setPreviewImage(new BitmapDrawable(bitmap));
				viewHolder.previewDrawable.invalidateSelf();
				viewHolder.cover.invalidate();
				// Only the first matching cell is updated; cells off screen are not children and
				// are never reached.
				break;
			}
		}

	}
}
