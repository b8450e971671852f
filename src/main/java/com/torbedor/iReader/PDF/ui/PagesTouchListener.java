package com.torbedor.iReader.PDF.ui;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.torbedor.iReader.PDF.core.PdfEngine;

/**
 * Tracks the velocity of each gesture for the gallery's release, zooms the page while two fingers
 * pinch (gestures locked meanwhile), and hands taps to the gesture detector. Without a page the
 * gallery's own touch handling takes the event.
 */
final class PagesTouchListener implements View.OnTouchListener {
    final PagesGallery gallery;
    private float startDistance;
    private float startZoom;

    PagesTouchListener(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (gallery.page == null) {
            return gallery.superOnTouchEvent(event);
        }
        if (gallery.velocityTracker == null) {
            gallery.velocityTracker = VelocityTracker.obtain();
        }
        gallery.velocityTracker.addMovement(event);
        int action = event.getActionMasked();
        if (MotionUtil.getPointerCount(event) == 2) {
            float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
            if (action == MotionEvent.ACTION_POINTER_DOWN) {
                startDistance = distance;
                startZoom = gallery.page.getZoom();
                PdfEngine.setGestureLocked(true);
            } else if (action == MotionEvent.ACTION_MOVE && startDistance > 0) {
                gallery.page.setZoom(startZoom * distance / startDistance, (event.getX(0) + event.getX(1)) / 2,
                        (event.getY(0) + event.getY(1)) / 2);
            }
        }
        if (action == MotionEvent.ACTION_UP) {
            startDistance = 0;
            PdfEngine.setGestureLocked(false);
        }
        return gallery.gestureDetector.onTouchEvent(event);
    }
}
