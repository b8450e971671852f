/*
 * Adapts a list of font names for a `ListView`, adding one last row whose text is the
 * `pop_font_more` string. Rows are plain `TextView`s. The row at `selectedPosition` gets the
 * selected background and the others the list selector. `setSelectedPosition` triggers a redraw.
 */
package com.torbedor.iReader.ui.extension.pop.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

import java.util.List;

/**
 * Font names for PopFont, followed by one "more fonts" row. getItem gives the name shown.
 */
public final class FontAdapter extends BaseAdapter {
    private final Context context;
    private final List<String> fonts;
    private int selectedPosition;

    public FontAdapter(Context context, List<String> fonts, int selectedPosition) {
        this.context = context;
        this.fonts = fonts;
        this.selectedPosition = selectedPosition;
    }

    public final void setSelectedPosition(int position) {
        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the extra row is always there: 3 fonts give 4 rows.
        return (fonts == null ? 0 : fonts.size()) + 1;
    }

    @Override
    public final Object getItem(int position) {
        // The last position maps to the more-fonts label; every other position maps to the font at
        // that index.
        return position == getCount() - 1 ? AppUtil.getString(R.string.pop_font_more) : fonts.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old state, so every property is set again below.
        TextView row = convertView == null ? new TextView(context) : (TextView) convertView;
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setMinHeight((int) (44 * context.getResources().getDisplayMetrics().density));
        row.setText((String) getItem(position));
        // At most one row is highlighted; a `selectedPosition` outside the rows highlights none.
        row.setBackgroundResource(position == selectedPosition ? R.drawable.selected : R.drawable.bg_list_selector);
        return row;
    }
}
