/*
 * Inflates a layout with no parent, so the root's layout_ attributes are not applied until a
 * caller adds it with its own params.
 */
package com.torbedor.iReader.ui.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public final class ViewInflater {

    public static View inflate(Context context, int layout) {
        return LayoutInflater.from(context).inflate(layout, null);
    }
}
