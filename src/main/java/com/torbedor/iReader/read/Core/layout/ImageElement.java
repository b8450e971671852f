/*
 * Places and paints an inline image read from a NativePageSource at the element's offset.
 * layoutPage sizes the image, moves it to a new line when it does not fit, appends an
 * ImageElement2 of that size and advances the renderer's cursorX. The size comes either from a
 * preset size on the TextElement or from decoded bounds fitted by fitSize. draw decodes the full
 * bitmap, scales it to the given bounds and paints it. It retries with a larger sample size when
 * memory runs out. layoutPage sets alpha for PNG images, and draw reads it to choose ARGB_4444, so
 * layout must run first for transparency to survive.
 */
package com.torbedor.iReader.read.Core.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Point;
import android.graphics.Rect;

import com.torbedor.iReader.JNI.NativeBitmapRequest;
import com.torbedor.iReader.JNI.NativePageSource;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.Class.Alignment;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;

import java.io.InputStream;

final class ImageElement extends Layouter {

	public NativePageSource source;
	private boolean alpha;
	// 绘制时对目标区域的偏移
	private float offsetX;
	private float offsetY;

	/**
	 * Returns the source size when it already fits both limits. Otherwise it fixes one side to its
	 * limit, scales the other side by the same ratio, then clamps both. Example: 800x600 into
	 * 400x1000 takes the width branch, ratio 0.5, giving 400x300.
	 */
	private static Point fitSize(int srcWidth, int srcHeight, int maxWidth,
			int maxHeight) {
		Point dstSize = new Point();

		if (srcHeight - maxHeight <= 0 && srcWidth - maxWidth <= 0) {
			// 图片尺寸完全小于页面大小? 保持原样
			dstSize.x = (int) srcWidth;
			dstSize.y = (int) srcHeight;
		} else {

			// 放大图使用高定尺寸
			if (srcHeight > maxHeight && srcWidth < maxWidth) {
				dstSize.y = (int) maxHeight;
				float ratio = (float) dstSize.y / (float) srcHeight;
				dstSize.x = (int) (srcWidth * ratio);
			} else
			// 缩小图使用宽定尺寸
			if (srcHeight < maxHeight && srcWidth > maxWidth
					|| Math.abs(srcHeight - maxHeight) < Math.abs(srcWidth
							- maxWidth)) {
				dstSize.x = (int) maxWidth;
				float ratio = (float) dstSize.x / (float) srcWidth;
				dstSize.y = (int) (srcHeight * ratio);
			} else {
				dstSize.y = (int) maxHeight;
				float ratio = (float) dstSize.y / (float) srcHeight;
				dstSize.x = (int) (srcWidth * ratio);
			}
			// 确保图片尺寸小于页面
			dstSize.y = dstSize.y <= maxHeight ? dstSize.y : maxHeight;
			dstSize.x = dstSize.x <= maxWidth ? dstSize.x : maxWidth;
		}
		return dstSize;
	}

	/**
	 * The region has zero length and is anchored at the given chapter and line.
	 */
	public ImageElement(Element element, short paramShort, int paramInt) {
		this.element = element;
		this.region = new ChapterLocation();
		region.length = 0;
		region.chapter = paramShort;
		region.line = paramInt;
	}
	

	@Override
	public final int layoutPage(PageRenderer renderer, boolean first,
			boolean paramBoolean2) {
		// flag means nothing with width is on the current line yet, so the image may start it.
		boolean flag = renderer.lineBuilder.currentLine.getContentWidth() == 0;
		float scale = renderer.getScale();
		float marginLeft = element.getLeftMargin() * scale;
		float marginRight = element.getRightMargin() * scale;
		float marginTop = element.getTopMargin() * scale;
		float marginBottom = element.getBottomMargin() * scale;
		// in is the largest image height allowed: text height divided by displayMode, minus the
		// vertical margins and the reserved height.
		int in = (int) (renderer.getTextHeight() / renderer.displayMode - marginTop
				- marginBottom - renderer.getReservedHeight());
		float indent = 0;
		if(element.getAlign() != Alignment.left && element.getAlign() != Alignment.right) {
			indent = renderer.emWidth;
		}
		Line mLine = renderer.lineBuilder.currentLine;
		// Because && binds tighter than ||, a new line starts either for a bold element on a line
		// that has content, or when the line's content height already equals in.
		if (mLine.children.size() > 0 && mLine.getContentWidth() > 0
				&& element.isBold() || in == mLine.getContentHeight()) {
			renderer.lineBuilder.startNewLine(element.isBold());
			renderer.cursorX = 0;
			flag = true;
		}
		float availableWidth = renderer.getTextWidth();
		if (!flag && mLine.fullWidth)  
			availableWidth -= indent;
		// blank is the horizontal space left on the current line; a one-em indent is subtracted
		// only for a non-empty fullWidth line.
		int blank = (int) (availableWidth - renderer.cursorX);
		
		Point point = new Point();
		
		TextElement mElement = (TextElement) element;
		float mWidth = mElement.getIndent2();
		float mHeight = mElement.getSpacing2();
		int iWidth = (int)(mElement.getIndent2() * scale);
		int iHeight = (int)(scale * mElement.getSpacing2());
		// When both preset dimensions are non-zero, the image size is taken from them and the
		// image is never decoded during layout.
		if(mWidth!=0f&&mHeight!=0f){
			// Before wrapping, the last piece is told the leftover width through
			// onScaleChanged(blank). The image is then refitted against
			// computeAvailableHeight(renderer) and in.
			if (!flag && iWidth > blank || blank <= 0) {
				TextPiece lastPiece = renderer.lineBuilder.currentLine.getLastItem();
				if (lastPiece != null)
					lastPiece.onScaleChanged(blank);
				renderer.lineBuilder.startNewLine(false);
				
				renderer.atLineStart = false;
				renderer.cursorX = 0;
				point.x = iWidth;
				point.y = iHeight;
				point = fitSize(iWidth, iHeight, (int) computeAvailableHeight(renderer), in);
			}else if (iWidth > blank || iHeight > in) {   
				point = fitSize(iWidth, iHeight, (int) computeAvailableHeight(renderer), in);
			}
			else{
				point.x = iWidth;
				point.y = iHeight;
			}
		}else{
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				
				NativeBitmapRequest imageSource = new NativeBitmapRequest(
						source, ((TextElement) element).getOffset());
				// The cache key combines the element offset with the region key, so bounds are
				// cached for each image position.
				String imageCacheKey = "T_" + element.offset + this.region.getKey();
				options = ImageCache.getInstance().loadBounds(imageSource,
						imageCacheKey, options);

				if(options.outMimeType!=null&&options.outMimeType.contains("png"))
					alpha = true;
				
				// 图片没有设置缩放尺寸
				if (iWidth == 0 && iHeight == 0) {
					iWidth = options.outWidth;
					iHeight = options.outHeight;
				}
				// 图片设置了一个边长. 另外一边等比例
				else {
					// 已设置宽度
					if (iWidth > 0)
						iHeight = (int) (((float) iWidth / options.outWidth) * options.outHeight);
					// 已设置高度
					else if (iHeight > 0)
						iWidth = (int) (((float) iHeight / options.outHeight) * options.outWidth);
				}

				point = fitSize(iWidth, iHeight, blank, in);

				// Also wraps when fitting into the rest of a non-empty line shrinks the image
				// below half its decoded width. For example, outWidth 600 fitted to 250 moves to a
				// new line and is refitted.
				if (!flag && point.x > blank || blank <= 0 || 
						( !flag && point.x < options.outWidth/2 ) ) {
					TextPiece lastPiece = renderer.lineBuilder.currentLine.getLastItem();
					if (lastPiece != null)
						lastPiece.onScaleChanged(blank);
					renderer.lineBuilder.startNewLine(false);
					
					renderer.atLineStart = false;
					renderer.cursorX = 0;
					point = fitSize(iWidth, iHeight, (int) computeAvailableHeight(renderer), in);
				}

				imageSource.close();
			} catch (Exception show) {

				show.printStackTrace();
			}
		}
		
		
		
		ImageElement2 imageItem = new ImageElement2(this, point.x, point.y);
		renderer.lineBuilder.appendItem(imageItem, true);
		
		// The cursor advances by the image width plus both horizontal margins.
		renderer.cursorX += point.x + (marginLeft + marginRight);
		
		
		
		return 0;
	}

	public final void draw(Canvas canvas, Paint paint, Rect bounds) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = false;
		
		// The offsets are added to the caller's Rect in place, so the caller sees the shifted
		// bounds.
		if (offsetX != 0) {
			bounds.left += offsetX;
			bounds.right += offsetX;
		}

		if (offsetY != 0) {
			bounds.top += offsetY;
			bounds.bottom += offsetY;
		}
		try {
			TextElement mElement = (TextElement) element;
			InputStream imageSource = new NativeBitmapRequest(source,
					mElement.getOffset());
			Bitmap bitmap;
			
			// The sample size doubles after each OutOfMemoryError (1, 2, 4, 8, 16) across at most
			// five attempts.
			int c = 1;
			for (int i = 0; i < 5; ++i) {

				try {
					options.inSampleSize = c;
					options.inJustDecodeBounds = false;
					options.inPurgeable = true;
					options.inPreferredConfig = alpha?Bitmap.Config.ARGB_4444:Bitmap.Config.RGB_565;

					bitmap = BitmapFactory.decodeStream(imageSource, null,
							options);
					bitmap = Bitmap.createScaledBitmap(bitmap, bounds.width(), bounds.height(), true);
					
					
					if (bitmap != null) { 
						// Bitmap filtering is turned on for this draw only and cleared again
						// afterwards, so other drawing on the canvas is unaffected.
						canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
								Paint.FILTER_BITMAP_FLAG));   
						canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight()),
								bounds, paint); 
						canvas.setDrawFilter(new PaintFlagsDrawFilter(
								Paint.FILTER_BITMAP_FLAG, 0));
					}
				} catch (OutOfMemoryError localOutOfMemoryError) {
					System.gc();
					c = 2 * c;
					// The stream has been partly consumed, so it is closed and reopened at the
					// same offset before the retry.
					imageSource.close();
					imageSource = new NativeBitmapRequest(source,
							mElement.getOffset());
					continue;
				} catch (Exception localException) {
				}
				// Any result other than an OutOfMemoryError ends the loop, including other
				// exceptions, which leave the image undrawn.
				break;
			}
			imageSource.close();
		} catch (Exception localException2) {
			localException2.printStackTrace();
		}
	}
}
