/*
 * Draws a grid cell's preview image and, while the request's state is neither 0 nor 4 and its
 * total size is positive, a progress bar over it. The bar uses a background and a foreground
 * gradient shape, with the foreground's right edge scaled by progress/totalSize. The request
 * object is held, so each redraw reads its current fields, but the caller must invalidate to show
 * changes.
 */
package com.torbedor.iReader.setting.ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.online.UpdateRequest;
import com.torbedor.iReader.util.ScreenUtil;

public final class SkinPreviewDrawable extends Drawable {

	public BitmapDrawable previewImage;
	private UpdateRequest info;

	private GradientDrawable frontDrawable;

	private GradientDrawable backDrawable;

	private int barTop;
	private int barLeft;
	private int barWidth;
	private int barPadding;
	private Rect bounds;
	private int offset;

	private ColorFilter colorFilter;

	public SkinPreviewDrawable(UpdateRequest info, Bitmap bm,
			Bitmap defaultSkinBM) {
		super();
		this.info = info;
		frontDrawable = (GradientDrawable) AppUtil.getAppContext().getResources()
				.getDrawable(R.drawable.progress_front_shape);
		backDrawable = (GradientDrawable) AppUtil.getAppContext().getResources()
				.getDrawable(R.drawable.skin_progress_back_shape);
		offset = ScreenUtil.dipToPixel(AppUtil.getAppContext(), 2);
		// Bounds come from the reference bitmap, so every preview shares one size. When bm is null
		// or recycled no preview image is made and only the bar can draw.
		bounds = new Rect(0, 0, defaultSkinBM.getWidth(),
				defaultSkinBM.getHeight());
		if (bm == null || bm.isRecycled()) {
			return;
		}
		previewImage = new BitmapDrawable(bm);
		previewImage.setBounds(bounds);
	}

	/**
	 * Replacing the image reapplies the shared bounds, so the new drawable must not be null.
	 */
	final public void setPreviewImage(BitmapDrawable drawable) {
		this.previewImage = drawable;
		this.previewImage.setBounds(bounds);
	}

	@Override
	public final void draw(Canvas canvas) {
		if (previewImage != null) {
			// The filter set through setColorFilter applies only to the preview image, not to the
			// bar.
			previewImage.setColorFilter(this.colorFilter);
			previewImage.draw(canvas);
		}
		Rect rect;
		switch (info.state) {
		case 0:
		case 4: {
			return;
		}
		}
		rect = getBounds();
		if (info.totalSize > 0) {
			// Geometry is recomputed from the current bounds on each draw. With bounds 200 wide
			// and 10dp = 20px, barWidth is 160 and the back spans 20..200. Progress 50 of 100 with
			// offset 4px puts the front's right edge at 80+20-4 = 96, and negative values clamp to
			// 0.
			int t = ScreenUtil.dipToPixel(AppUtil.getAppContext(), 10);
			barLeft = t;
			barWidth = rect.right - barLeft * 2;
			barPadding = ScreenUtil.dipToPixel(AppUtil.getAppContext(), 10);
			barTop = rect.bottom - barPadding * 2;
			int progress = (int) (((float) info.progress / info.totalSize)
					* barWidth + barLeft - offset);
			progress = progress <= 0 ? 0 : progress;
			Rect r = new Rect(barLeft, barTop, barWidth + barLeft * 2, barTop
					+ barPadding);
			this.backDrawable.setBounds(r);
			frontDrawable.setBounds(new Rect(barLeft + 2, barTop + 2, progress,
					barTop + barPadding - 2));
			this.backDrawable.draw(canvas);
			frontDrawable.draw(canvas);
		}
	}

	@Override
	public void setAlpha(int alpha) {

	}

	/**
	 * Alpha is ignored, and TRANSLUCENT is always reported so the view never treats the drawable
	 * as opaque.
	 */
	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		this.colorFilter = cf;
	}
}
