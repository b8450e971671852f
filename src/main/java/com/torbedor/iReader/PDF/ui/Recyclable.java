package com.torbedor.iReader.PDF.ui;

/** A view that frees its page picture when the gallery drops it. */
public interface Recyclable {
    void recycle();
}
