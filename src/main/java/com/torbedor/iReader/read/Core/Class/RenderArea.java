package com.torbedor.iReader.read.Core.Class;

/** The rectangle that a page's text was drawn into, in page-bitmap coordinates. */
public final class RenderArea {
    public float left;
    public float top;
    public float right;
    public float bottom;
}
