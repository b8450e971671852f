package com.torbedor.iReader.read.Core.Class;

/** Horizontal alignment of a paragraph; none is justified text with a first-line indent. */
public enum Alignment {
    none, left, right, center;

    public final boolean isNoIndent() {
        return this == left;
    }

    public final boolean isRight() {
        return this == right;
    }

    public final boolean isCenter() {
        return this == center;
    }
}
