/*
 * Records selection highlights into the page renderer's shared Picture and refreshes the PageView
 * so the page shows them. recordSpan marks one text piece. recordLineSelection selects the block
 * of lines around a touch, and recordRangeSelection selects the lines between two points. These
 * last two rebuild the selected text, the LineBounds and the absolute start and end, then hand the
 * selection to the listener. resetRecording clears the picture with an empty recording, and draw
 * lets the magnifier repeat the page.
 */
package com.torbedor.iReader.read.highlight;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.RectF;

import com.torbedor.iReader.read.Core.Class.Highlight;
import com.torbedor.iReader.read.Core.Class.LineBounds;
import com.torbedor.iReader.read.Core.Class.Selection;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.layout.Line;
import com.torbedor.iReader.read.Core.layout.LineOffset;
import com.torbedor.iReader.read.Core.layout.TextPiece;
import com.torbedor.iReader.read.ui.view.PageView;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public final class SelectionPainter
{
	protected SelectionListener listener;

	protected Selection selection;

	protected LineBounds highlights;

	/**
	 * Text of the latest line or range selection, rebuilt by each of those record calls and joined
	 * by appendText.
	 */
	protected StringBuffer text;

	protected Picture picture;

	protected int width;

	protected int height;

	protected PageView pageView;

	protected PageLayoutController layout;

	protected Paint paint;

	protected Canvas canvas;

	public SelectionPainter(PageLayoutController layout, PageView pageView, int width, int height)
	{
		this.pageView = pageView;
		this.layout = layout;
		this.width = width;
		this.height = height;
		this.canvas = new Canvas();
		this.paint = new Paint();
		// Translucent cyan fill for recordSpan's rectangle; alpha 0x66 is 102 of 255.
		this.paint.setColor(0x6600FFFF);
		this.selection = new Selection();
		this.text = new StringBuffer();
		this.highlights = new LineBounds();
	}

	/**
	 * A space joins two lines only when the buffer's last char and the new string's first char are
	 * both outside CJK (words of a spaced script); CJK lines join directly.
	 */
	private final void appendText(String string)
	{
		// E.g. buffer "reading" and new line "books" give "reading books", while two CJK lines
		// join with no space.
		if (string != null && string.length() > 0)
			if (!ScreenUtil.isCjk(string.charAt(0)) && text.length() > 0 && !ScreenUtil.isCjk(text.charAt(text.length() - 1)))
			{
				text.append(" ");
			}
		text.append(string);
	}

	public final void resetRecording()
	{
		PageRenderer renderer = layout.layout;
		Picture picture = renderer.getPicture();
		// An empty 0x0 recording replaces whatever highlight the picture held.
		picture.beginRecording(0, 0);
		picture.endRecording();
		pageView.refresh();
	}

	public final void draw(Canvas canvas)
	{
		// Lets the magnifier repeat the page through PageView.
		pageView.drawOverlay(canvas);
	}

	public final void setListener(SelectionListener listener)
	{
		this.listener = listener;
	}

	public final boolean recordSpan(TextPiece span)
	{
		if (span == null)
		{
			return false;
		}
		PageRenderer renderer = layout.layout;
		picture = renderer.getPicture();
		// Each record call restarts the picture, so only the latest highlight is kept.
		canvas = picture.beginRecording(width, height);
		// offsetPoint maps the span's layout corners to drawing coordinates for the rectangle.
		Point start = renderer.offsetPoint(new Point((int) span.left, (int) span.top));
		Point end = renderer.offsetPoint(new Point((int) (span.left + span.getWidth()), (int) (span.top + span.getHeight())));
		canvas.drawRect(new RectF(start.x, start.y, end.x, end.y), paint);
		picture.endRecording();
		pageView.refresh();
		return true;
	}

	public final boolean recordLineSelection(PageLine page, Point point)
	{
		PageRenderer renderer = layout.layout;
		TextSource textSrc = layout.textSource;
		Point hitPage = renderer.toLocalPoint(page, point);
		// Previous text is cleared before the hit test, even if nothing is hit.
		text.setLength(0);
		// This local layout shadows the field and holds the renderer's line list; page.tokens is
		// indexed in step with it by idx.
		List<Line> layout = renderer.lineBuilder.lines;
		List<Line> span = new ArrayList<Line>();
		boolean done = false, hit = false;
		int x = hitPage.x, y = hitPage.y;
		int rowBegin = page.start;
		int idx = 0;
		for (int i = page.start; i <= page.end; ++i, ++idx)
		{
			Line line = layout.get(i);
			if (line != null)
			{
				if (line.fullWidth || i == page.start || i == page.end)
				{
					if (hit)
					{
						// the paragraph holding the touched line ends here
						for (; rowBegin < i; ++rowBegin)
						{
							span.add(layout.get(rowBegin));
						}
						// The last page line is included when it isn't full-width or when nothing
						// was collected.
						if (i == page.end && (line.fullWidth == false || span.size() == 0))
						{
							span.add(line);
						}
						done = true;
						break;
					}
					// A non-full-width last line doesn't start a new block.
					if (i != page.end || line.fullWidth)
					{
						rowBegin = i;
					}
				}
				// Hit test: the touch lies above the line's token offset and within its text
				// width.
				if (y < ((LineOffset) page.tokens.get(idx)).offset && x >= line.getLeft() && x <= (line.getLeft() + renderer.getTextWidth()))
				{
					hit = true;
				}
			}
		}

		if (!hit)
		{
			return false;
		}
		// No boundary followed the touched line, so the block runs to the page's end.
		if (!done)
		{
			for (int i = rowBegin; i <= page.end; ++i)
			{
				span.add(layout.get(i));
			}
		}

		boolean drawing = false;
		picture = renderer.getPicture();
		canvas = picture.beginRecording(width, height);
		for (int i = 0; i < span.size(); ++i)
		{
			Line line = span.get(i);
			Highlight h = renderer.highlightLine(canvas, line, textSrc);
			if (h == null)
			{
				continue;
			}
			appendText(h.text);
			// The first drawn line sets both ends; later lines only move the end.
			if (!drawing)
			{
				drawing = true;
				highlights.setLocation(true, h.bounds.getLocation(true));
				highlights.setLocation(false, h.bounds.getLocation(false));
				selection.start = renderer.toAbsolutePoint(h.range.start);
				selection.end = renderer.toAbsolutePoint(h.range.end);
			}
			else
			{
				highlights.setLocation(false, h.bounds.getLocation(false));
				selection.end = renderer.toAbsolutePoint(h.range.end);
			}
		}

		// If nothing was drawn, the recording is closed without a refresh and the result is false.
		if (!drawing || selection == null || selection.start == null || selection.end == null)
		{
			picture.endRecording();
			return false;
		}
		if (listener != null)
		{
			// The listener runs before the recording is closed.
			listener.onSelectionChanged(selection);
		}

		picture.endRecording();
		pageView.refresh();
		return true;
	}

	public final boolean recordRangeSelection(PageLine page, Selection selection)
	{
		PageRenderer renderer = layout.layout;
		TextSource textSrc = layout.textSource;
		// The selection parameter shadows the field; the field is written below as this.selection.
		Point startPos = renderer.toLocalPoint(page, selection.start);
		Point endPos = renderer.toLocalPoint(page, selection.end);
		Selection sel = new Selection();
		sel.start = startPos;
		sel.end = endPos;
		text.setLength(0);
		List<Line> layout = renderer.lineBuilder.lines;

		int x = sel.start.x, y = sel.start.y, idx = 0, rowBegin = -1, rowEnd = -1;
		for (int i = page.start; i <= page.end; ++i, ++idx)
		{
			Line line = layout.get(i);
			if (line == null)
			{
				continue;
			}
			// The first line holding the start point gives rowBegin. break skips the idx
			// increment, so the next loop starts with idx matching rowBegin.
			if (y < ((LineOffset) page.tokens.get(idx)).offset && x >= line.getLeft() && x <= (line.getLeft() + renderer.getTextWidth()))
			{
				rowBegin = i;
				break;
			}
		}

		if (rowBegin != -1)
		{
			rowEnd = rowBegin;
			x = sel.end.x;
			y = sel.end.y;
			for (int i = rowBegin; i <= page.end; ++i, ++idx)
			{
				Line line = layout.get(i);
				if (line == null)
				{
					continue;
				}
				// rowEnd becomes the last line from rowBegin whose token offset lies above the end
				// point and whose width holds its x; it stays rowBegin if there is none.
				if (y > ((LineOffset) page.tokens.get(idx)).offset && x >= line.getLeft() && x <= (line.getLeft() + renderer.getTextWidth()))
				{
					rowEnd = i;
				}
			}
		}

		List<Line> rows = null;
		if (rowBegin != -1 && rowEnd != -1)
		{
			rows = layout.subList(rowBegin, rowEnd + 1);
		}
		else
		{
			// If the start point is on no line, nothing is recorded and the picture is untouched.
			return false;
		}

		picture = renderer.getPicture();
		canvas = picture.beginRecording(width, height);

		Highlight h = null;
		int t = rows.size();
		int end = rows.size() - 1;
		// With several rows, the first and last are cut at the start and end x with modes 0 and 1,
		// and the middle ones are taken whole. A single row uses mode 2 with both x values.
		if (t > 1)
		{

			h = renderer.highlightRange(canvas, rows.get(0), startPos.x, endPos.x, 0, textSrc);
			if (h != null)
			{
				this.appendText(h.text);
			}
			for (int i = 1; i < end; ++i)
			{
				Highlight spanHighlight = renderer.highlightLine(canvas, rows.get(i), textSrc);
				if (spanHighlight != null)
				{
					this.appendText(spanHighlight.text);
				}

			}
			Highlight endHighlight = renderer.highlightRange(canvas, rows.get(end), startPos.x, endPos.x, 1, textSrc);
			if (endHighlight != null)
			{
				this.appendText(endHighlight.text);
			}

			// Bounds, points and the listener change only when both end rows drew something; the
			// return value is true whenever rows were found.
			if (h != null && endHighlight != null)
			{
				highlights.setLocation(true, h.bounds.getLocation(true));
				highlights.setLocation(false, endHighlight.bounds.getLocation(false));
				this.selection.start = renderer.toAbsolutePoint(h.range.start);
				this.selection.end = renderer.toAbsolutePoint(endHighlight.range.end);
				if (listener != null)
				{
					listener.onSelectionChanged(this.selection);
				}
			}

		}
		else if (t == 1)
		{

			h = renderer.highlightRange(canvas, rows.get(0), startPos.x, endPos.x, 2, textSrc);
			if (h != null)
			{
				this.appendText(h.text);

				highlights.setLocation(true, h.bounds.getLocation(true));
				highlights.setLocation(false, h.bounds.getLocation(false));
				this.selection.start = renderer.toAbsolutePoint(h.range.start);
				this.selection.end = renderer.toAbsolutePoint(h.range.end);
				if (listener != null)
				{
					listener.onSelectionChanged(this.selection);
				}

			}

		}

		picture.endRecording();
		pageView.refresh();
		return true;
	}

	public final String getText()
	{
		return text.toString();
	}

	/**
	 * Returns the shared object that each record call updates in place.
	 */
	public final LineBounds getHighlights()
	{
		return highlights;
	}
}
