/*
 * Maps double taps to a zoom toggle on the gallery's current page and single taps to page turns or
 * the reader's menu, depending on where the tap lands.
 */
package com.torbedor.iReader.PDF.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/** Double tap: zoom 2 about the tap, or back to 1. Tap: left third back, right third on, middle the menu. */
final class PagesGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PagesGallery gallery;

    PagesGestureListener(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final boolean onDoubleTap(MotionEvent e) {
        // The double tap is not consumed when there is no page view.
        if (gallery.page == null) {
            return false;
        }
        gallery.page.setZoom(gallery.page.getZoom() > 1 ? 1 : 2, e.getX(), e.getY());
        return true;
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // With a width of 1080, third is 360: x < 360 goes back, x > 720 goes on, and x from 360
        // to 720 inclusive opens the menu.
        int third = gallery.getWidth() / 3;
        if (e.getX() < third) {
            gallery.previousPage();
        } else if (e.getX() > 2 * third) {
            gallery.nextPage();
        } else {
            ((ActivityPDF) gallery.getContext()).showMenu();
        }
        return true;
    }
}
