/*
 * List adapter over a raw list of SearchResultItem for PopSearch2, using the list reference it is
 * given rather than a copy. addItem creates a list on demand, and clearItems drops the reference
 * by setting it to null, so the list passed in earlier is left as it was. Each row shows an item's
 * content framed by "..." with the owner's current keyword highlighted.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.read.search.SearchResultItem;
import com.torbedor.iReader.ui.extension.view.SearchTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果列表适配器
 * 
 */
public final class SearchResultAdapter extends BaseAdapter {
    final PopSearch2 owner;
    
    private List items;
    
    public SearchResultAdapter(PopSearch2 search2, List resultList) {
        super();
        owner = search2;
        items = resultList;
    }
    
    public final List getItems() {
        return items;
    }
    
    public final synchronized void addItem(SearchResultItem item) {
        if (items == null) {
            // A new list is created on the first add after construction with null or after
            // clearItems.
            items = new ArrayList();
        }
        items.add(item);
    }
    
    public final void clearItems() {
        items = null;
    }
    
    @Override
    public final int getCount() {
        return items == null ? 0 : items.size();
    }
    
    @Override
    public final synchronized Object getItem(int position) {
        SearchResultItem item = null;
        int count = getCount();
        // Returns null when there is no list or when the position is at or past the count.
        if (items != null && items.size() <= count && position < count) {
            item = (SearchResultItem) items.get(position);
        }
        return item;
    }
    
    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        SearchTextView textView;
        SearchResultItem item = (SearchResultItem) getItem(position);
        // For a null item the recycled view is returned unchanged, which may itself be null.
        if (item != null) {
            if (convertView == null) {
                convertView = owner.inflater.inflate(R.layout.pop_read_search_list_item, null);
                textView = (SearchTextView) convertView.findViewById(R.id.search_content_id);
            } else {
                // The tag holds the row's SearchTextView, set below on each call so recycled rows
                // keep it.
                textView = (SearchTextView) convertView.getTag();
            }
            // Content "foo bar" is shown as "...foo bar..." with owner.keyword marked.
            textView.setSearchKeyWords("..."+item.content + "...", owner.keyword);
            convertView.setTag(textView);
        }
        return convertView;
    }
}
