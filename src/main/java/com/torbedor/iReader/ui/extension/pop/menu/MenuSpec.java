package com.torbedor.iReader.ui.extension.pop.menu;

import android.content.Context;
import android.view.View;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The entries of a pop menu, as the adapter of its grid. Each cell is tagged with its MenuEntry
 * and reports taps to clickListener.
 */
public abstract class MenuSpec extends BaseAdapter {
    protected final List<MenuEntry> items;
    protected final Context context;
    public View.OnClickListener clickListener;

    protected MenuSpec(List<MenuEntry> items, Context context) {
        this.items = items;
        this.context = context;
    }

    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return items.get(position).id;
    }
}
