/*
 * Paints a page's header and footer bands onto a canvas, using the renderer's geometry and its
 * text color. The header shows a left string and a right string, each given half the text width.
 * The footer shows a left string, the status text ending just left of the status icon, and the
 * icon at the right text edge. When isText is true, each band is first erased to transparent so
 * new labels do not land on old pixels. labelPaint, iconPaint, labelDrawer, statusIcon and
 * labelWidth are inherited from StatusBarBase, so both bands share their state.
 */
package com.torbedor.iReader.read.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.torbedor.iReader.read.Core.PageRenderer;
import com.torbedor.iReader.read.Core.Class.PageHeaderFooterText;
import com.torbedor.iReader.read.Core.StatusBarBase;

public final class HeaderFooterPainter extends StatusBarBase {

  public final void drawHeaderFooter(PageHeaderFooterText headerFooter,
      Canvas canvas, PageRenderer renderer, boolean isText) {
    // Both paints take the body text color, so header, footer and icon always match the page text.
    labelPaint.setColor(renderer.textPaint.getColor());
    iconPaint.setColor(renderer.textPaint.getColor());

    // A height of zero means the header is hidden, and the whole band is skipped, including the
    // clearing.
    if (renderer.getHeaderHeight() > 0) {
      if (isText) {
        // CLEAR mode turns the rectangle's pixels fully transparent instead of painting a color.
        labelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(new Rect(renderer.getTextLeft(), renderer.getContentTop(), renderer.getTextRight(),
            renderer.getContentTop() + renderer.getHeaderHeight()), labelPaint);
        // Resetting the xfermode is required, or every later label drawn with labelPaint would
        // erase pixels instead of drawing text.
        labelPaint.setXfermode(null);
      }
      canvas.save();
      // After this translate, y = 0 is the top of the header band, so the labels can be placed
      // with the band height alone; restore() undoes it.
      canvas.translate(0, renderer.getContentTop());
      // Each header half gets textWidth / 2 pixels. For example, a 600 px text width gives the
      // left string 300 px from textLeft and the right string 300 px anchored at textRight.
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextLeft(),
          renderer.getTextWidth() / 2,
          renderer.getHeaderHeight(),
          headerFooter.getHeaderLeftText(),
          Paint.Align.LEFT,
          Paint.Align.RIGHT);
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextRight(),
          renderer.getTextWidth() / 2,
          renderer.getHeaderHeight(),
          headerFooter.getHeaderRightText(),
          Paint.Align.RIGHT,
          Paint.Align.RIGHT);
      canvas.restore();
    }

    // The footer's left and status labels both get the inherited labelWidth as their width, not a
    // share of the text width.
    final int leftBase = labelWidth;

    if (renderer.getFooterHeight() > 0) {
      if (isText) {
        labelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawRect(new Rect(renderer.getTextLeft(), renderer.getContentBottom(), renderer.getTextRight(),
            renderer.getContentBottom() + renderer.getFooterHeight()), labelPaint);
        labelPaint.setXfermode(null);
      }
      canvas.save();
      canvas.translate(0, renderer.getContentBottom());
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextLeft(),
          leftBase,
          renderer.getFooterHeight(),
          headerFooter.getFooterLeftText(),
          Paint.Align.LEFT,
          Paint.Align.CENTER);
      // The status text is anchored iconWidth left of textRight, leaving the rightmost strip for
      // the icon drawn next.
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextRight() - statusIcon.getIconWidth(),
          leftBase,
          renderer.getFooterHeight(),
          getStatusText(),
          Paint.Align.RIGHT,
          Paint.Align.CENTER);
      // The icon is right-aligned on textRight and drawn in band-local coordinates from the status
      // value.
      statusIcon.drawIcon(canvas, iconPaint,
          renderer.getTextRight(),
          renderer.getFooterHeight(),
          headerFooter.getStatusValue(),
          Paint.Align.RIGHT);

      canvas.restore();
    }
  }

}
