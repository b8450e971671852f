package com.torbedor.iReader.read.Core.Class;

/**
 * A piece of selected text as drawn: its text, its book locations and its on-page corners.
 */
public final class Highlight {
    public String text = "";
    public LineBounds bounds = new LineBounds();
    public Selection range = new Selection();
}
