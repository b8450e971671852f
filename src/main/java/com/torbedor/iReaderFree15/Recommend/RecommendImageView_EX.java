/*
 * An ImageView that draws a supplied cover bitmap slightly inset within its clip bounds, then
 * draws the recommend_books drawable stretched over the whole area. setBitmap only stores the
 * bitmap, which appears on the next onDraw. A null bitmap leaves just the drawable over the normal
 * ImageView content.
 */
package com.torbedor.iReaderFree15.Recommend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.ImageCache;

public class RecommendImageView_EX extends ImageView {

	private Bitmap bitmap;
	/**
	 * No invalidate is called here, so a bitmap set after layout appears only when the view next
	 * redraws.
	 */
	public final void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public RecommendImageView_EX(Context context) {
		super(context);
	}

	public RecommendImageView_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public RecommendImageView_EX(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
        Rect rect = canvas.getClipBounds();

		super.onDraw(canvas);

		if (bitmap != null) {
			// The whole bitmap is scaled into a rectangle moved 5 pixels down and shortened 5 on
			// the right, e.g. clip bounds 0,0,180,240 give 0,5,175,240.
			Rect rect_1 = new Rect(rect.left, rect.top+5, rect.right-5, rect.bottom);
			Rect rect_2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
			canvas.drawBitmap(bitmap, rect_2, rect_1, null);
		}

		// Drawn last, so it overlays the cover and the base image.
		Bitmap bitmap2 = ImageCache.getInstance().getBitmap(R.drawable.recommend_books, null);
		Rect rect_2 = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
		canvas.drawBitmap(bitmap2, rect_2, rect, null);
	}

}
