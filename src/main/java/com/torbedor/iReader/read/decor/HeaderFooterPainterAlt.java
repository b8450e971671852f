/*
 * Paints the header and footer bands like HeaderFooterPainter, but always erases them first, with
 * no isText switch. It also clears each band as two rectangles instead of one. It reads the
 * renderer's geometry and text color and draws through the paints, labelDrawer and statusIcon
 * inherited from StatusBarBase. In the header, the left and right strings are each given the full
 * text width. The footer shows left text, status text and a right-aligned status icon.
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

public final class HeaderFooterPainterAlt extends StatusBarBase {

  public final void drawHeaderFooter(PageHeaderFooterText headerFooter,
      Canvas canvas, PageRenderer renderer) {
    // Label and icon paints copy the body text color on every call, so a theme change shows up on
    // the next paint.
    labelPaint.setColor(renderer.textPaint.getColor());
    iconPaint.setColor(renderer.textPaint.getColor());

    // Nothing is cleared or drawn for a zero-height header.
    if (renderer.getHeaderHeight() > 0) {
      // The first rectangle runs from textLeft to x = getTextWidth(), and the second from
      // textRight − textWidth to textRight. Both span the header's height at content top.
      labelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      canvas.drawRect(new Rect(renderer.getTextLeft(), renderer.getContentTop(), renderer.getTextWidth(),
          renderer.getContentTop() + renderer.getHeaderHeight()), labelPaint);
      canvas.drawRect(new Rect(renderer.getTextRight() - renderer.getTextWidth(), renderer.getContentTop(),
          renderer.getTextRight(), renderer.getContentTop() + renderer.getHeaderHeight()), labelPaint);
      // The CLEAR mode must be removed before drawing the labels, or they would punch transparent
      // holes instead of showing text.
      labelPaint.setXfermode(null);

      canvas.save();
      // Labels are laid out with y = 0 at the top of the header band. restore() returns the canvas
      // to page coordinates before the footer is handled.
      canvas.translate(0, renderer.getContentTop());
      // Unlike HeaderFooterPainter, each header string may use the whole text width. The left one
      // grows rightward from textLeft, and the right one is anchored at textRight.
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextLeft(),
          renderer.getTextWidth(),
          renderer.getHeaderHeight(),
          headerFooter.getHeaderLeftText(),
          Paint.Align.LEFT,
          Paint.Align.RIGHT);
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextRight(),
          renderer.getTextWidth(),
          renderer.getHeaderHeight(),
          headerFooter.getHeaderRightText(),
          Paint.Align.RIGHT,
          Paint.Align.RIGHT);

      canvas.restore();
    }

    // The inherited labelWidth bounds both footer labels.
    final int leftBase = labelWidth;

    if (renderer.getFooterHeight() > 0) {
      labelPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
      // The footer is erased as the same pair of rectangles, placed at getContentBottom() and
      // getFooterHeight() tall.
      canvas.drawRect(new Rect(renderer.getTextLeft(), renderer.getContentBottom(), renderer.getTextWidth(),
          renderer.getContentBottom() + renderer.getFooterHeight()), labelPaint);
      canvas.drawRect(new Rect(renderer.getTextRight() - renderer.getTextWidth(), renderer.getContentBottom(),
          renderer.getTextRight(), renderer.getContentBottom() + renderer.getFooterHeight()), labelPaint);
      labelPaint.setXfermode(null);

      canvas.save();
      canvas.translate(0, renderer.getContentBottom());
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextLeft(),
          leftBase,
          renderer.getFooterHeight(),
          headerFooter.getFooterLeftText(),
          Paint.Align.LEFT,
          Paint.Align.CENTER);
      // The status text ends iconWidth left of textRight, so it does not overlap the icon drawn at
      // textRight.
      labelDrawer.drawText(canvas, labelPaint,
          renderer.getTextRight() - statusIcon.getIconWidth(),
          leftBase,
          renderer.getFooterHeight(),
          getStatusText(),
          Paint.Align.RIGHT,
          Paint.Align.CENTER);

      // The status icon sits at the right text edge and is drawn from headerFooter's status value.
      statusIcon.drawIcon(canvas, iconPaint,
          renderer.getTextRight(),
          renderer.getFooterHeight(),
          headerFooter.getStatusValue(),
          Paint.Align.RIGHT);

      canvas.restore();
    }
  }
}
