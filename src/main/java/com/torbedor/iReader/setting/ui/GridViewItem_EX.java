/*
 * Grid cell frame that overlays a focus bitmap at its cover image's bottom-right corner when the
 * selected name equals the cell's current name. Adapters set both names on each bind. Drawing
 * skips the mark when either name is null or they differ.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.util.ScreenUtil;

/** 网格列表项，选中时绘制焦点标记 */
public class GridViewItem_EX extends FrameLayout {

	private FileDownCover cover;
	private Rect bounds;
	private Bitmap focusBitmap;
	private Point center;

	private String selectedName;
	private String currentName;

	public GridViewItem_EX(Context context) {
		super(context);
		initFocusBitmap();
	}

	public GridViewItem_EX(Context context, AttributeSet attrs) {
		super(context, attrs);
		initFocusBitmap();
	}

	public GridViewItem_EX(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initFocusBitmap();
	}

	/**
	 * Each constructor loads the bitmap scaled by screen scale from ImageCache, and bounds spans
	 * the whole bitmap as the source rectangle.
	 */
	private void initFocusBitmap() {
		focusBitmap = ImageCache.getInstance().getBitmap(R.drawable.books_management_focus,
				ScreenUtil.getScreenScale());
		bounds = new Rect(0, 0, focusBitmap.getWidth(), focusBitmap.getHeight());
	}

	public final void setCurrentName(String name) {
		this.currentName = name;
	}

	public final void setSelectedName(String selectedName) {
		this.selectedName = selectedName;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (this.selectedName != null && this.currentName != null) {
			if (!this.selectedName.equals(this.currentName)) {
				return;
			}
		} else {
			return;
		}
		// The cover and its corner point are looked up on the first marked draw and then kept for
		// later draws.
		if (this.cover == null) {
			this.cover = ((FileDownCover) findViewById(R.id.grid_down_item_image));
			center = new Point(cover.getRight(), cover.getBottom());
		}
		// The mark extends half its size up and left of the corner but a quarter down and right.
		// For example, a 40x40 bitmap at corner (100,100) draws into (80,80)-(110,110), scaled to
		// 30x30.
		Rect r = new Rect(center.x - (bounds.right >> 1), center.y - (bounds.bottom >> 1), center.x
				+ (bounds.right >> 2), center.y + (bounds.bottom >> 2));
		canvas.drawBitmap(focusBitmap, bounds, r, null);
	}
}
