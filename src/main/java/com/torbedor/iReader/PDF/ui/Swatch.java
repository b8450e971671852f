package com.torbedor.iReader.PDF.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/** A colour cell of ColorSwatchBar; the selected one draws a border over its colour. */
final class Swatch extends View {
    private Drawable border;

    Swatch(Context context) {
        super(context);
    }

    /** 0: no border. */
    final void setBorder(int res) {
        border = res == 0 ? null : getResources().getDrawable(res);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (border != null) {
            border.setBounds(0, 0, getWidth(), getHeight());
            border.draw(canvas);
        }
    }
}
