/*
 * Callback for a dialog action, carrying its view, text, position and value.
 */
package com.torbedor.iReader.ui.extension.view.listener;

import android.view.View;

public interface OnDialogActionListener {
    void onDialogAction(View view, CharSequence text, int index, Object value);
}
