/*
 * Builds a PDF page list. `setPages` stores the page count and the current index, and `initViews`
 * turns them into labels in a `ListView` set to that index. Clicks, selection changes and the
 * current-page button each go to a listener class given this pop. That class reaches `list`,
 * `position` and `callback` through package access.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.base.BasePop;

/**
 * PDF page jump: the list of pages and a button back to the current one. Indexes are 0-based.
 */
public class PopPDFProgress extends BasePop {
    AdapterView list;
    int position;
    OnIndexSelectListener callback;
    private int pageCount;

    public PopPDFProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before initViews. */
    public final void setPages(int count, int current) {
        pageCount = count;
        position = current;
    }

    public final void setCallback(OnIndexSelectListener callback) {
        this.callback = callback;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        // One label per page, numbered from 1. With `pageCount` 3, indexes 0..2 show
        // `pdf_page_number` formatted with 1, 2 and 3. A count of 0 gives an empty list.
        String[] pages = new String[pageCount];
        for (int i = 0; i < pageCount; i++) {
            pages[i] = getResources().getString(R.string.pdf_page_number, i + 1);
        }
        list = (ListView) findViewById(R.id.pdf_progress_list);
        ((ListView) list).setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, pages));
        // Applied after the adapter is set, so the list already holds the row at `position`.
        list.setSelection(position);
        list.setOnItemClickListener(new PopPDFProgressItemClickListener(this));
        list.setOnItemSelectedListener(new PopPDFProgressSelectListener(this));
        findViewById(R.id.pdf_progress_current).setOnClickListener(new PopPDFProgressClickListener(this));
    }

    public interface OnIndexSelectListener {
        void onIndexSelected(int index);
    }
}
