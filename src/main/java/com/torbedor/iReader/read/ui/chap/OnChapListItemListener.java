package com.torbedor.iReader.read.ui.chap;

/** What a tap or a long press on a row of the chapter window reports: the row's item and its list. */
public interface OnChapListItemListener {
    void onItemClick(Object item, ChapBaseAdapter adapter, int position);

    void onItemLongClick(Object item, ChapBaseAdapter adapter);
}
