/*
 * Draws the scan overlay on top of the camera preview: a mask around the framing rectangle, short
 * thick bars at its four corners, and a horizontal line across the middle whose alpha steps
 * through a table on each draw. The rectangle comes from CameraManager on the first draw that
 * finds one and is then cached. setActive switches drawing on or off and invalidates, so repeated
 * setActive(true) calls drive the blinking.
 */
package com.torbedor.iReader.thirdplatform.barcode.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.thirdplatform.barcode.CameraManager;

/****
 * This view is overlaid on top of the camera preview. It adds the viewfinder
 * rectangle and partial transparency outside it.
 * 遮盖在照相机预览界面的view，需要添加取景边框，和遮盖设置其他位置透明度
 */
public final class ViewfinderView extends View {

	/**
	 * 没有扫描的时候，闪烁的线需要的一个数组
	 */
	private static final int[] alphaTable = { 0, 128, 255, 128 };

	/**
	 * Screen density, set in the constructor and used to turn the 20 dp corner length into pixels.
	 */
	private static float density;

	private boolean active = true;

	/**
	 * 用于画笔的类
	 */
	private Paint paint;

	/**
	 * 扫描的长方形显示框
	 */
	private Rect finderRect;
	/**
	 * Index into alphaTable for the next draw, cycling 0, 1, 2, 3, 0.
	 */
	private int laserFrame;
	private final int maskColor;
	private final int cornerColor;
	/**
	 * Corner bar length in pixels; for example, 40 at density 2.
	 */
	private int cornerLength;

	/**
	 * 此构造器会在使用该控件的layout资源文件中调用
	 */
	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);

		Resources resources = this.getResources();

		// initialize our paints
		this.paint = new Paint();
		this.density = resources.getDisplayMetrics().density;

		this.laserFrame = 0;
		this.cornerLength = (int) (20.0f * density);
		this.maskColor = resources.getColor(R.color.barcode_viewfinder_mask_color);
		this.cornerColor = resources.getColor(R.color.barcode_corner_color);
	}

	/****
	 * 设置是否绘制取景框，并请求重画
	 */
	public final void setActive(boolean active) {
		this.active = active;
		this.invalidate();
	}

	@Override
	public final void onDraw(Canvas canvas) {

		if (this.active == true) {
			// A non-null rect is cached after the first lookup; a null one is looked up again on
			// the next draw.
			Rect frame = this.finderRect;
			if (frame == null) {
				frame = CameraManager.get().getFramingRect();
				finderRect = frame;
			}

			if (frame == null) {
				return;
			}
			// 画布的宽度和高度
			int width = canvas.getWidth();
			int height = canvas.getHeight();
			// The top and bottom bands span the full width while the side bands cover only the
			// frame's height, so the four areas fill everything outside the frame without overlap.
			paint.setColor(maskColor);
			/**
			 * 绘划取景框之外的暗灰色的表面，分四个区域绘画
			 */

			canvas.drawRect(0, 0, width, frame.top, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
			canvas.drawRect(0, frame.bottom, width, height, paint);

			paint.setColor(cornerColor);

			// Each corner gets two bars, 6 px thick and cornerLength long, one horizontal and one
			// vertical, both inside the frame.
			canvas.drawRect(frame.left, frame.top, frame.left + cornerLength, frame.top + 6, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 6, frame.top + cornerLength, paint);

			canvas.drawRect(frame.right - cornerLength, frame.top, frame.right, frame.top + 6, paint);
			canvas.drawRect(frame.right - 6, frame.top, frame.right, frame.top + cornerLength, paint);

			canvas.drawRect(frame.left, frame.bottom - 6, frame.left + cornerLength, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - cornerLength, frame.left + 6, frame.bottom, paint);

			canvas.drawRect(frame.right - cornerLength, frame.bottom - 6, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.right - 6, frame.bottom - cornerLength, frame.right, frame.bottom, paint);

			// 画一个杠杠 用于代替扫描线
			paint.setAlpha(alphaTable[laserFrame]);
			// The alpha follows 0, 128, 255, 128 across successive draws, so the line blinks.
			// setAlpha after setColor keeps cornerColor's RGB, and the next draw's
			// setColor(maskColor) replaces that alpha.
			laserFrame = (laserFrame + 1) % alphaTable.length;

			// For example, top 100 and height 300 give middle 250, so the line spans y 249 to 252
			// and stops cornerLength short of each side.
			int middle = frame.height() / 2 + frame.top;
			canvas.drawRect(frame.left + cornerLength, middle - 1, frame.right - cornerLength, middle + 2, paint);
		}

	}
}
