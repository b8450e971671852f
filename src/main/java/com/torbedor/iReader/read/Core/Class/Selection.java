package com.torbedor.iReader.read.Core.Class;

import android.graphics.Point;

/** The two ends of a selection on screen. */
public final class Selection {
    public Point start;
    public Point end;
}
