/*
 * Handles clicks for four PopSearch2 views, matched by identity: search, clear, the edit box, and
 * back.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

final class SearchClickListener implements View.OnClickListener {
    final PopSearch2 owner;

    SearchClickListener(PopSearch2 search2) {
        owner = search2;
    }

    @Override
    public final void onClick(View v) {
        if (v == owner.searchButton) {
            // Starting a search resets hasMore, closes the keyboard and hides the clear button
            // before notifying the listener.
            owner.hasMore = false;
            owner.hideKeyboard();
            String condition = owner.searchEdit.getText().toString();
            owner.clearButton.setVisibility(View.INVISIBLE);
            // 更新关键字
            if (condition != null && !condition.equals("")) {
                // An empty box keeps the previous keyword, though the empty text is still passed
                // to onSearch.
                owner.keyword = condition;
            }
            if (owner.searchListener != null) {
                owner.searchListener.onSearch(1, condition);
            }
        } else if (owner.clearButton == v) {
            // Clearing the text also hides the clear button.
            owner.searchEdit.setText("");
            if (owner.clearButton.getVisibility() != View.INVISIBLE) {
                owner.clearButton.setVisibility(View.INVISIBLE);
            }
        } else if (v == owner.searchEdit) {
            // Clicking the edit box shows the clear button only when it is hidden and the box
            // holds text.
            if (owner.clearButton.getVisibility() != View.VISIBLE) {
                if (!owner.searchEdit.getText().toString().equals("")) {
                    owner.clearButton.setVisibility(View.VISIBLE);
                }
            }
        } else if (owner.backButton == v) {
            owner.hide();
        }
    }
}
