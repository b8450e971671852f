/*
 * Uses the titled dialog's default body, the input box, fills it with the given text and titles it
 * with notes_rename. The button row comes from R.array.ok.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** Edits a note's remark: input box and one OK button, whose click goes to the confirm listener. */
public final class NoteEditDialog extends com.torbedor.iReader.ui.base.BaseTitledDialog {
    private final EditText inputBox;

    public NoteEditDialog(Activity activity, String text) {
        super(activity);
        // Works only because the superclass constructor has already inflated the layout.
        inputBox = (EditText) findViewById(R.id.alert_simple_confirm_tip);
        inputBox.setText(text);
        setTitleResource(R.string.notes_rename);
        setButtons(R.array.ok, null);
    }

    public final String getText() {
        return inputBox.getText().toString();
    }

    public final void hideSoftInput() {
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(inputBox.getWindowToken(), 0);
    }

    public final void setOnConfirmListener(View.OnClickListener listener) {
        // Sets the click listener directly on the group's first child, the single button.
        buttonGroup.getChildAt(0).setOnClickListener(listener);
    }
}
