/*
 * Callback interface reporting a slide state as one boolean value.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

public interface OnSlideStateListener {
    public void onSlideStateChanged(boolean state);
}
