package com.torbedor.iReader.read.Core.Class;

/** Where an HTML book opens: the page url and the scroll position in it. */
public final class PageLocation {
    public String url;
    public float x;
    public float y;

    public PageLocation(String url, float x, float y) {
        this.url = url;
        this.x = x;
        this.y = y;
    }
}
