/*
 * Base for the chapter window's lists: it holds the items and builds every row in code, while
 * subclasses only map an item to title, detail, indent level and bold flag through bindRow. The
 * list is stored, not copied, so removeItem and clearItems also change the caller's list. None of
 * the mutators notify the list view, so callers must do that.
 */
package com.torbedor.iReader.read.ui.chap;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

/**
 * A list of the chapter window: rows of a title and a smaller second line, in the reading colour
 * (0: the default colour).
 */
public abstract class ChapBaseAdapter extends BaseAdapter {
    ArrayList items;
    int fontColor;

    ChapBaseAdapter(ArrayList items, int fontColor) {
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        this.items = items == null ? new ArrayList() : items;
        this.fontColor = fontColor;
    }

    public final void setData(ArrayList items) {
        this.items = items == null ? new ArrayList() : items;
    }

    public final void removeItem(Object item) {
        items.remove(item);
    }

    public final void clearItems() {
        items.clear();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The id is just the position, so it changes when items are removed.
        return position;
    }

    /** The row of an item: its title, the second line (null: none) and the indent level. */
    final View bindRow(View convertView, ViewGroup parent, String title, String detail, int level, boolean current) {
        // Recycled views are cast without a check, so every convertView must be a row built below,
        // holding two TextViews.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(parent.getContext());
            row.setOrientation(LinearLayout.VERTICAL);
            // The 12 dp padding and the 12 sp second line are set only when a row is first built.
            int pad = ScreenUtil.dipToPixel(parent.getContext(), 12);
            row.setPadding(pad, pad, pad, pad);
            row.addView(new TextView(parent.getContext()));
            TextView second = new TextView(parent.getContext());
            second.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            row.addView(second);
        }
        TextView titleView = (TextView) row.getChildAt(0);
        TextView detailView = (TextView) row.getChildAt(1);
        titleView.setText(title);
        // Indent is 16 dp per level, so level 2 gives 32 dp of left padding on the title.
        titleView.setPadding(level * ScreenUtil.dipToPixel(parent.getContext(), 16), 0, 0, 0);
        // Bold is set on every bind, so a recycled row that showed the current chapter loses its
        // bold.
        titleView.getPaint().setFakeBoldText(current);
        detailView.setText(detail);
        // A null detail hides the second line so the row shrinks to the title.
        detailView.setVisibility(detail == null ? View.GONE : View.VISIBLE);
        if (fontColor != 0) {
            titleView.setTextColor(fontColor);
            // The mask keeps the colour's RGB and limits its alpha bits, so opaque 0xff333333
            // becomes 0xaa333333, a fainter second line.
            detailView.setTextColor(fontColor & 0xaaffffff);
        }
        return row;
    }
}
