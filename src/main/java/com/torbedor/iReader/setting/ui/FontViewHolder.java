/*
 * Per-cell cache for the font grid, stored as the cell view's tag by FontAdapter and searched by
 * fontPath in UpdateItemRunnable.
 */
package com.torbedor.iReader.setting.ui;

import android.widget.TextView;

final class FontViewHolder {

	/** 预览图在SD卡上的路径 */
	String path;
	/** 预览图控件 */
	FileDownCover cover;
	SkinPreviewDrawable previewDrawable;
	/** 字体文件在SD卡上的路径 */
	String fontPath;
	/** 字体名称 */
	TextView titleView;

	final ActivityFont font;

	FontViewHolder(ActivityFont font) {
		this.font = font;
	}

}
