/*
 * Shows a window beside the touch point that repeats a band of the page, drawn by the
 * SelectionPainter, inside a nine-patch frame with pointer arrows. The owner sets viewWidth before
 * each setPosition call. setPosition clamps the window horizontally and records whether to use the
 * on-top layout. draw then places the window above or below the touch and clips the page into the
 * frame. Bitmaps come from ImageCache in the constructor and are recycled by release, after which
 * the drawable can't be drawn.
 */
package com.torbedor.iReader.read.highlight;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.util.ScreenUtil;

/**
 * 放大镜
 */
public final class MagnifierDrawable extends Drawable
{

	/**
	 * Screen width that setPosition uses to keep the window on screen; it must be set before
	 * setPosition is called.
	 */
	public int viewWidth;
	public int viewHeight;
	private SelectionPainter content;
	private Paint paint;
	private Point position;
	private Bitmap arrowDown = null;
	private Bitmap arrowOn = null;
	private Bitmap body;

	private int bodyHeight;
	private int popupHeight;

	private int touchX = 0; // 当前触点X坐标
	/**
	 * Vertical gap between the touch point and the window: the body height plus 20 px, set once in
	 * the constructor.
	 */
	private int offsetY;

	private boolean onTop = false; // 是否在顶部

	private Bitmap arrowOnSmall;
	private Bitmap arrowDownBig;
	/**
	 * 150 dp converted to pixels. It is static, so every instance shares the last computed value.
	 * popupHeight gets the same number and serves as the window's width in setPosition and draw.
	 */
	private static int popupWidth = 0;

	public MagnifierDrawable(SelectionPainter selContent)
	{
		content = selContent;
		paint = new Paint();
		paint.setAntiAlias(true);
		body = ImageCache.getInstance().getBitmap(R.drawable.magnifier_plus,null);
		arrowDown = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_down,null);
		arrowOnSmall = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_on_small,null);
		arrowDownBig = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_down_big,null);
		arrowOn = ImageCache.getInstance().getBitmap(R.drawable.magnifier_triangle_on,null);
		bodyHeight = body.getHeight();
		offsetY = bodyHeight + 20;
		popupWidth = ScreenUtil.dipToPixel(AppUtil.getAppContext(), 150);
		popupHeight = popupWidth;
	}

	@Override
    public final int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}

	public final void release()
	{
		// Each bitmap is recycled only if it is not already recycled, so a second call to release
		// does nothing more.
		if (!arrowDown.isRecycled())
			arrowDown.recycle();
		if (!arrowDownBig.isRecycled())
			arrowDownBig.recycle();
		if (!body.isRecycled())
			body.recycle();
		if (!arrowOn.isRecycled())
			arrowOn.recycle();
		if (!arrowOnSmall.isRecycled())
			arrowOnSmall.recycle();
	}

	public final void setPosition(int x, int y, boolean isOnTop)
	{
		onTop = isOnTop;
		position = new Point();
		position.x = x;
		position.y = y;
		touchX = x;
		// Centres the window on x, then clamps it. E.g. viewWidth 1080, popupHeight 450, x 1000
		// gives 775; its right edge 1225 passes 1080, so it becomes 1080 - 450 - 5 = 625. x 100
		// gives -125, which is clamped to 0.
		position.x = position.x - (popupHeight >> 1);
		if (position.x + popupHeight >= viewWidth)
		{
			position.x = viewWidth - popupHeight - 5;
		}
		else if (position.x <= 0)
		{
			position.x = 0;
		}
	}

	@Override
    public final void draw(Canvas canvas)
	{
		// Two saves: the first restore drops the clip and shift used for the page content, and the
		// final restore drops the shift used for the frame and arrows.
		canvas.save();
		canvas.save();
		Rect dst;
		// Below-touch layout (onTop false): both branches show the bodyHeight-tall band of page
		// rows that ends 20 px below the touch.
		if (!onTop)
		{
			Rect src = new Rect(position.x, (position.y - bodyHeight) - offsetY, position.x + popupHeight, position.y - offsetY);
			// If the window above the touch would start above PopupMenuFactory.spareIndex, it is
			// flipped below the touch instead, with the up arrow on its top edge.
			if (src.top < PopupMenuFactory.spareIndex)
			{
				src = new Rect(position.x, position.y + offsetY, position.x + popupHeight, (position.y + offsetY + bodyHeight));
				canvas.clipRect(src);
				// The clip starts at y + offsetY, so shifting by offsetY + bodyHeight - 20 brings
				// page rows y + 20 - bodyHeight through y + 20 into it.
				int dy = (offsetY + bodyHeight) - 20;
				canvas.translate(0, dy);
				content.draw(canvas);
				canvas.restore();
				dst = new Rect(0, 0, popupWidth, body.getHeight());
				canvas.translate(position.x, position.y + offsetY);
				new NinePatch(body, body.getNinePatchChunk(), null).draw(canvas, dst);
				canvas.drawBitmap(arrowOn, ((popupWidth - arrowOn.getWidth()) >> 1), -arrowOn.getHeight() + 3, null);
				// The second arrow is placed at touchX inside the window, so it marks the touch
				// column even after the window was clamped sideways.
				canvas.drawBitmap(arrowDownBig, touchX - position.x - (arrowDownBig.getWidth() >> 1), 5, null);

			}
			else
			{
				canvas.clipRect(src);
				// The clip spans y - bodyHeight - offsetY to y - offsetY; moving content up by
				// offsetY + 20 shows rows y - bodyHeight + 20 through y + 20.
				canvas.translate(0, -offsetY-20);
				content.draw(canvas);
				canvas.restore();
				dst = new Rect(0, 0, popupWidth, body.getHeight());
				canvas.translate(position.x, (position.y - bodyHeight) - offsetY);
				new NinePatch(body, body.getNinePatchChunk(), null).draw(canvas, dst);
				canvas.drawBitmap(arrowDown, ((popupWidth - arrowDown.getWidth()) >> 1), (bodyHeight - 2), null);
				canvas.drawBitmap(arrowOnSmall, touchX - position.x - (arrowOnSmall.getWidth() >> 1), bodyHeight - arrowOnSmall.getHeight() - 5, null);
			}
		}
		else
		{
			// On-top layout: the window sits two offsetY above the touch and shows the band
			// starting 20 px above it. It moves below the touch when that top would be 10 px or
			// less.
			int top = position.y - (offsetY << 1);
			int offset = -(offsetY << 1)+20;
			if (top > 10)
			{
				// The clip runs from y - 2*offsetY for bodyHeight; shifting by offset (-2*offsetY
				// + 20) shows rows y - 20 through y - 20 + bodyHeight.
				Rect src = new Rect(position.x, (position.y - 20) + offset, position.x + popupHeight, (position.y + bodyHeight) + offset - 20);
				canvas.clipRect(src);
				canvas.translate(0, offset);
				content.draw(canvas);
				canvas.restore();
				dst = new Rect(0, 0, popupWidth, body.getHeight());
				canvas.translate(position.x, top);
				new NinePatch(body, body.getNinePatchChunk(), null).draw(canvas, dst);
				canvas.drawBitmap(arrowDown, ((popupWidth - arrowDown.getWidth()) >> 1), (bodyHeight - 2), null);
				canvas.drawBitmap(arrowDownBig, touchX - position.x - (arrowDownBig.getWidth() >> 1), 5, null);
			}
			else
			{
				Rect src = new Rect(position.x, position.y + offsetY, position.x + popupHeight, (position.y + offsetY + bodyHeight));
				canvas.clipRect(src);
				// Same band as the upper case, starting at y - 20, now shown in a window placed at
				// y + offsetY.
				int dy = offsetY + 20;
				canvas.translate(0, dy);
				content.draw(canvas);
				canvas.restore();
				dst = new Rect(0, 0, popupWidth, body.getHeight());
				canvas.translate(position.x, position.y + offsetY);
				new NinePatch(body, body.getNinePatchChunk(), null).draw(canvas, dst);
				canvas.drawBitmap(arrowOn, ((popupWidth - arrowOn.getWidth()) >> 1), -arrowOn.getHeight() + 3, null);
				canvas.drawBitmap(arrowDownBig, touchX - position.x - (arrowDownBig.getWidth() >> 1), 5, null);

			}
		}
		canvas.restore();

	}

	@Override
    public final void setAlpha(int alpha)
	{
	}

	@Override
    public final void setColorFilter(ColorFilter cf)
	{
	}
}
