/*
 * When the edit box gains focus, the clear button's visibility is set to match whether the box
 * holds text: hidden when empty, shown otherwise. Losing focus changes nothing.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

final class SearchFocusListener implements View.OnFocusChangeListener {

    final PopSearch2 owner;

    SearchFocusListener(PopSearch2 search) {
        owner = search;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus)
            switch (owner.searchEdit.getText().toString().equals("") ? 0 : 1) {
                case 0:
                    if (owner.clearButton.getVisibility() != View.INVISIBLE) {
                        owner.clearButton.setVisibility(View.INVISIBLE);
                    }
                    break;

                case 1:
                    if (owner.clearButton.getVisibility() != View.VISIBLE) {
                        if (!owner.searchEdit.getText().toString().equals("")) {
                            owner.clearButton.setVisibility(View.VISIBLE);
                        }
                    }
                    break;
            }
    }
}
