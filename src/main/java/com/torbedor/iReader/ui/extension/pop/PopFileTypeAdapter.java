/*
 * Supplies the rows of the file-type pop-up list from the PopFileTypeItem list that
 * PopFileTypeMenu builds, and shows each item's name in the row's text view. Rows are inflated
 * through the menu's shared inflater. A null list behaves as an empty one.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

import java.util.ArrayList;

final class PopFileTypeAdapter extends BaseAdapter {
    private ArrayList items;
    final PopFileTypeMenu menu;

    public PopFileTypeAdapter(PopFileTypeMenu menu, ArrayList items) {
        super();
        this.menu = menu;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items == null ? null : (PopFileTypeItem) this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View holder;
        // A new row is inflated from pop_check_item and keeps itself as its tag, so a recycled row
        // reads itself back as holder and setTag below leaves it unchanged.
        if (convertView == null) {
            convertView = holder = (ViewGroup) this.menu.inflater.inflate(R.layout.pop_check_item, null);
        } else {
            holder = (ViewGroup) convertView.getTag();
        }
        TextView textView = (TextView) convertView.findViewById(R.id.item_name);
        PopFileTypeItem item = (PopFileTypeItem) getItem(position);
        if (item != null) {
            textView.setText(item.name);
        }
        convertView.setTag(holder);
        return convertView;
    }
}
