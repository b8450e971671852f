/*
 * Turns `MenuEntry` items into grid cells. Each cell is a `TextView` with the entry's icon above
 * its title. It carries the entry's id as its view id and the entry itself as its tag.
 */
package com.torbedor.iReader.ui.extension.pop.menu;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

import java.util.List;

/**
 * Menu cells drawn as an icon above the title.
 */
public final class MenuList extends MenuSpec {

    public MenuList(List<MenuEntry> items, Context context) {
        super(items, context);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MenuEntry entry = items.get(position);
        TextView cell = convertView == null ? new TextView(context) : (TextView) convertView;
        cell.setGravity(Gravity.CENTER);
        cell.setText(entry.title);
        cell.setCompoundDrawablesWithIntrinsicBounds(0, entry.iconId, 0, 0);
        cell.setBackgroundResource(R.drawable.menu_bg_selector);
        cell.setId(entry.id);
        cell.setTag(entry);
        // Read at bind time, so `clickListener` must be set on this spec before cells are drawn.
        cell.setOnClickListener(clickListener);
        return cell;
    }
}
