/*
 * STAND-IN: the 3D page turn (setting use3DPageTurn, switch setting_page_3d) was an OpenGL page
 * renderer, which this host hasn't got (no GL under Robolectric). This stand-in turns the page with
 * the 仿真翻页 fold, drawn on the page canvas as the other effects are.
 */
package com.torbedor.iReader.read.decor;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.torbedor.iReader.read.Core.PageRenderer;

public final class GLPageRenderer {
    public static void drawTurn(PageTurn turn, Canvas canvas, PageRenderer layout, Bitmap leaving, Bitmap coming, float x) {
        turn.drawFold(canvas, layout, leaving, coming, x);
    }
}
