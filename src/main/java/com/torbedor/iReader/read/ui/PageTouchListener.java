package com.torbedor.iReader.read.ui;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Touches on the TXT reader's page: a drag turns the page with it and, past an eighth of the width,
 * turns it (to the left: on), short of that puts it back; a touch that does not move is a tap.
 */
final class PageTouchListener implements View.OnTouchListener {
    final Activity_BookBrowser_TXT reader;
    private float downX;
    private boolean dragging;

    PageTouchListener(Activity_BookBrowser_TXT reader) {
        this.reader = reader;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        float dx = event.getX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                dragging |= Math.abs(dx) > ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
                if (dragging) {
                    reader.dragPage(dx);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging && reader.selecting) {
                    reader.startSelection((int) event.getRawX(), (int) event.getRawY());
                } else if (!dragging) {
                    reader.tapPage(event.getX());
                } else if (Math.abs(dx) > v.getWidth() / 8) {
                    reader.turnPage(dx < 0);
                } else {
                    reader.turn = null;
                    reader.refresh();
                }
                break;
        }
        return true;
    }
}
