/*
 * Shows one reused popup under a text piece, holding that piece's text. The singleton is created
 * lazily. The popup and its views are built on the first call and kept, so later calls only
 * replace the text and move the popup.
 */
package com.torbedor.iReader.read.highlight;

import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.layout.TextPiece;
import com.torbedor.iReader.ui.extension.pop.DismissOnTouchPop;

/**
 * 文本选择弹出框
 */
public final class TextPopup
{
	private DismissOnTouchPop popup;
	private HighlightMenuLayout container;
	private Paint paint;
	private TextView textView;

	private static TextPopup instance;

	public static TextPopup getInstance()
	{
		if (instance == null)
		{
			instance = new TextPopup();
		}
		return instance;
	}

	public final void showPopup(View parent, PageRenderer layout, TextPiece span)
	{
		if (paint == null)
		{
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setTextSize(AppUtil.getAppContext().getResources().getDimension(R.dimen.font_size_large__));
			paint.setColor(AppUtil.getAppContext().getResources().getColor(R.color.color_font_default_hint));
		}

		Point start = new Point();
		start.x = (int) span.left;
		start.y = (int) span.top;
		start = layout.toAbsolutePoint(start);
		// The popup's left edge is the span's left, and its top is 10 px below the span's bottom,
		// both in absolute coordinates.
		int y = (int) (start.y + span.getHeight()) + 10;
		span.getWidth();
		int x = start.x;
		// The first call builds the container and text view; later calls reuse them.
		if (popup == null)
		{
			container = new HighlightMenuLayout(AppUtil.getAppContext());
			container.setBackgroundResource(R.drawable.pop_up_bg);
			textView = new TextView(AppUtil.getAppContext());
			textView.setTextColor(AppUtil.getAppContext().getResources().getColor(R.color.color_font_default_hint));
			container.addView(textView);
			popup = new DismissOnTouchPop(container);
		}
		textView.setText(span.getText());
		popup.setAnimationStyle(R.style.pop_center_in_animation);
		popup.showAtLocation(parent, 0, x, y);
	}
}
