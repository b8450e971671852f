package com.torbedor.iReader.PDF.ui;

/** A page was chosen in the outline. */
interface PageListener {
    void onPageSelected(int page);
}
