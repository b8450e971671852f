package com.torbedor.iReader.PDF.core;

/**
 * The PDF reader's shared state: the page map of the open PDF, and the gesture lock that holds
 * page turns and pans while two fingers zoom.
 */
public final class PdfEngine {
    private static PdfPageMap pageMap = new PdfPageMap();
    private static boolean gestureLocked;

    /** A new PDF was opened: its thumbnails start empty. */
    public static void reset() {
        pageMap = new PdfPageMap();
        gestureLocked = false;
    }

    public static PdfPageMap getPageMap() {
        return pageMap;
    }

    public static boolean isGestureLocked() {
        return gestureLocked;
    }

    public static void setGestureLocked(boolean locked) {
        gestureLocked = locked;
    }
}
