package com.torbedor.iReader.read.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** A tap in the middle third of the page opens the menu; taps elsewhere reach the page (links). */
final class BookGestureListener extends GestureDetector.SimpleOnGestureListener {
    final Activity_BookBrowser_HTML html;

    BookGestureListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        int third = html.bookView.getWidth() / 3;
        if (e.getX() > third && e.getX() < 2 * third) {
            html.showMenu();
            return true;
        }
        return false;
    }
}
