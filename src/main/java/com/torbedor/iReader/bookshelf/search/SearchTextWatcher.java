/*
 * Reacts to each edit of the search box. It updates the dialog's hasInput flag, the right-hand
 * icon and the divider. For non-blank text it runs a new search and shows either the result list
 * or a no-match prompt that colours the query. Blank or empty text hides both the list and the
 * prompt and brings back the half-transparent background. Because it writes straight into the
 * dialog's views, those views must already exist from onCreate.
 */
package com.torbedor.iReader.bookshelf.search;

import android.graphics.Color;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

final class SearchTextWatcher implements TextWatcher {
    final SearchDialog dialog;

    SearchTextWatcher(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // The dismiss area is shown first and hidden again only when a real search runs.
        dialog.dismissButton.setVisibility(View.VISIBLE);
        if (s.toString().length() != 0) {
            dialog.hasInput = true;
            dialog.scanIcon.setImageResource(R.drawable.search_delete_icon);
            dialog.divider.setVisibility(View.INVISIBLE);
        } else {
            dialog.hasInput = false;
            dialog.scanIcon.setImageResource(R.drawable.barcode);
            dialog.divider.setVisibility(View.VISIBLE);
        }
        // Whitespace-only text sets hasInput but runs no search; for example "  " swaps the icon
        // and hides the results.
        if (!"".equals(s.toString()) && s.toString().trim().length() != 0) {
            dialog.dismissButton.setVisibility(View.GONE);
            dialog.resultList.setBackgroundColor(AppUtil.getResources().getColor(
                    R.color.color_list_bg));
            SearchManager.getInstance().search(s);
            // A null cursor or a count of zero or less counts as no match.
            if (SearchManager.getInstance().getResultCursor() == null
                    || SearchManager.getInstance().getResultCursor().updateCount() <= 0) {
                dialog.promptText.setText(AppUtil.getString(R.string.search_no_data)
                        + s.toString()
                        + AppUtil.getString(R.string.search_no_data_other));
                SpannableStringBuilder style = new SpannableStringBuilder(
                        dialog.promptText.getText().toString());
                // The span covers exactly the query, starting after the no-data prefix and ending
                // before the suffix; with a 4-character prefix and the query "ab" it colours
                // characters 4 and 5.
                style.setSpan(
                        new ForegroundColorSpan(Color.parseColor("#ff3300")),
                        AppUtil.getString(R.string.search_no_data).length(),
                        AppUtil.getString(R.string.search_no_data).length()
                                + s.toString().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                dialog.promptText.setText(style);
                dialog.resultList.setVisibility(View.GONE);
                dialog.noMatchLayout.setVisibility(View.VISIBLE);
            } else {
                dialog.resultList.setVisibility(View.VISIBLE);
                dialog.noMatchLayout.setVisibility(View.GONE);
                // dismiss nulls the adapter, so one is created in each session; after that a
                // search only notifies it, because it reads the shared result list.
                if (dialog.adapter == null) {
                    dialog.adapter = new SearchResultAdapter(dialog.context);
                    dialog.resultList.setAdapter(dialog.adapter);
                } else {
                    dialog.adapter.notifyDataSetChanged();
                }
            }
        } else {
            dialog.resultList.setBackgroundColor(AppUtil.getResources().getColor(
                    R.color.search_harf_transparent_bg));

            dialog.hideResults();
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count,
                                        int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before,
                                    int count) {

    }
}
