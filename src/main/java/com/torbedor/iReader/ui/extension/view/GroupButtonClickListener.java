/*
 * Turns a tap on a group button into an `OnDialogActionListener` call. The call carries the
 * button, its text, its index tag and the matching value.
 */
package com.torbedor.iReader.ui.extension.view;

import android.view.View;
import android.widget.TextView;

final class GroupButtonClickListener implements View.OnClickListener {
    final GroupButtonUnSelected group;

    GroupButtonClickListener(GroupButtonUnSelected group) {
        this.group = group;
    }

    @Override
    public final void onClick(View v) {
        int index = ((Integer) v.getTag()).intValue();
        // A missing values array or an index past its end gives null: with 2 values, the third
        // button reports null.
        Object value = group.values != null && index < group.values.length ? group.values[index] : null;
        if (group.listener != null) {
            group.listener.onDialogAction(v, ((TextView) v).getText(), index, value);
        }
    }
}
