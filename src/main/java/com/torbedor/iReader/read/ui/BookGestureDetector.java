package com.torbedor.iReader.read.ui;

import android.content.Context;
import android.view.GestureDetector;

/** The HTML reader's gestures; double taps go to the same listener. */
final class BookGestureDetector extends GestureDetector {
    BookGestureDetector(Context context, Activity_BookBrowser_HTML html, BookGestureListener listener) {
        super(context, listener);
        setOnDoubleTapListener(listener);
    }
}
