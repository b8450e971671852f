/*
 * Builds a page-sized RGB_565 background bitmap for a PageRenderer. It draws the style's
 * background image when ImageCache can load it, and otherwise fills the page with the style's
 * background color. Either way, it then copies the background path into the renderer's
 * backgroundKey.
 */
package com.torbedor.iReader.read.Core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;

import com.torbedor.iReader.app.BitmapCreator;
import com.torbedor.iReader.app.ImageCache;

final class PageBackground implements BitmapCreator {

	final PageRenderer page;

	PageBackground(PageRenderer paramHtmlReader) {
		this.page = paramHtmlReader;
	}

	@Override
	public final Bitmap buildBackground() {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The bitmap cache is asked for RGB_565 to match the target bitmap; loaded images lose any
		// alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inPurgeable = true;
		Bitmap localBitmap = Bitmap.createBitmap((int) page.pageWidth,
				(int) page.pageHeight, Bitmap.Config.RGB_565);
		Bitmap localBitmap1 = ImageCache.getInstance().loadBitmap(
				page.pageStyle.getBackgroundPath(), options);
		Canvas localCanvas = new Canvas(localBitmap);
		if (localBitmap1 != null) {
			BitmapDrawable localBitmapDrawable = new BitmapDrawable(
					localBitmap1);
			// Images narrower than 400 pixels are tiled across the page; wider ones get no tile
			// mode and are stretched to the page bounds set below.
			if (localBitmap1.getWidth() < 400) {
				localBitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT,
						Shader.TileMode.REPEAT);
			}
			localBitmapDrawable.setBounds(new Rect(0, 0, (int) page.pageWidth,
					(int) page.pageHeight));
			localBitmapDrawable.draw(localCanvas);
		} else {
			// Used when loadBitmap returns null, for example when the path cannot be decoded.
			localCanvas.drawColor(page.pageStyle.getBackgroundColor());
		}
		// The key is written after drawing, and in both branches, even when the image failed to
		// load.
		this.page.backgroundKey = this.page.pageStyle.getBackgroundPath();
		return localBitmap;
	}
}
