/*
 * Text view that colours each non-overlapping occurrence of a keyword in the given text and then
 * shows the result.
 */
package com.torbedor.iReader.ui.extension.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/**
 * Text with every occurrence of the search keyword highlighted.
 */
public class SearchTextView extends TextView {
    public SearchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setSearchKeyWords(String text, String keyword) {
        SpannableString span = new SpannableString(text);
        // A null or empty keyword shows the text unchanged. An empty keyword would otherwise match
        // at the same index forever.
        if (keyword != null && keyword.length() > 0) {
            int color = getResources().getColor(R.color.search_keyword_color);
            // The search resumes past the end of each match, so matches never overlap: "aa" in
            // "aaaa" colours positions 0 and 2, not 1. Matching is case-sensitive.
            for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
                span.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(span);
    }
}
