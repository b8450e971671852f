package com.torbedor.iReader.ui.extension.pop;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * Keeps the clear button's visibility in step with text edits in PopSearch2's edit box. Both
 * callbacks use their count argument: zero hides the button, and a positive count shows it when
 * the box holds text. Typing "a" into an empty box hides it in beforeTextChanged (count 0) and
 * shows it in onTextChanged (count 1, text "a").
 */
final class SearchTextWatcher implements TextWatcher {
    final PopSearch2 owner;

    SearchTextWatcher(PopSearch2 search2) {
        owner = search2;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Here count is the number of characters about to be replaced, so 0 means nothing is being
        // removed.
        switch (count > 0 ? 1 : 0) {
            case 0:
                if (owner.clearButton.getVisibility() != View.INVISIBLE) {
                    owner.clearButton.setVisibility(View.INVISIBLE);
                }
                break;

            case 1:
                if (owner.clearButton.getVisibility() != View.VISIBLE) {
                    if (!owner.searchEdit.getText().toString().equals(""))
                        owner.clearButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Here count is the number of characters just inserted, so 0 means nothing new was typed.
        switch (count > 0 ? 1 : 0) {
            case 0:
                if (owner.clearButton.getVisibility() != View.INVISIBLE) {
                    owner.clearButton.setVisibility(View.INVISIBLE);
                }
                break;

            case 1:
                if (owner.clearButton.getVisibility() != View.VISIBLE) {
                    if (!owner.searchEdit.getText().toString().equals(""))
                        owner.clearButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
}
