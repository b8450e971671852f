package com.torbedor.iReader.PDF.ui;

/** After a slow release: the next gesture counts its movement from zero. */
final class ResetMoveRunnable implements Runnable {
    final PagesGallery gallery;

    ResetMoveRunnable(PagesGallery gallery) {
        this.gallery = gallery;
    }

    @Override
    public final void run() {
        gallery.totalMove = 0;
        gallery.lastDistX = 0;
        gallery.lastDistY = 0;
    }
}
