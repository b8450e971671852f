/*
 * Backs the local file browser list. setFiles drops any old letter rows, sorts with
 * FileComparator, inserts fresh letter rows for name sort (type 1), then swaps the new list in.
 * The check box listener, the selection methods and getView all work on that one list, and every
 * change ends in notifyDataSetChanged so the list view redraws. Selection lives on each
 * BookFileInfo, so it follows the item through re-sorting.
 */
package com.torbedor.iReader.local.files;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.local.sort.FileComparator;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * Rows of the local file list: folders, books and, sorted by name, letter rows (type -1) titled
 * "文件夹", "A".."Z" or "#". Books can be selected.
 */
public final class FileListAdapter extends BaseAdapter {
    private final Context context;
    private final View.OnClickListener checkListener = new FileCheckListener(this);
    private ArrayList files = new ArrayList();

    public FileListAdapter(Context context) {
        this.context = context;
    }

    /** Shows files (letter rows in it are dropped) in the order of the sort type. */
    public final void setFiles(ArrayList items, int sortType) {
        // Building a new list leaves the caller's list untouched, and dropping type -1 rows means
        // that passing in a list that already has letter rows, such as getFileList(), does not
        // double them.
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.size(); i++) {
            if (((BookFileInfo) items.get(i)).type != -1) {
                list.add(items.get(i));
            }
        }
        Collections.sort(list, new FileComparator(sortType));
        String letter = null;
        // Example: a sorted list of a folder followed by items with sort keys starting a, a and b
        // gets a 文件夹 row at 0, and i becomes 1; the loop steps to 2, the first a item adds an A
        // row at 2; the second a matches A; the b item adds B. Inserting at i and stepping past
        // the new row checks each item once.
        for (int i = 0; sortType == 1 && i < list.size(); i++) {
            BookFileInfo item = (BookFileInfo) list.get(i);
            // An empty sort key and any first character outside A-Z both fall under "#"; folders
            // are grouped by type, not by name.
            char c = item.sortKey.length() == 0 ? '#' : Character.toUpperCase(item.sortKey.charAt(0));
            String key = item.type == 0 ? "文件夹" : c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
            if (!key.equals(letter)) {
                list.add(i++, new BookFileInfo(key));
                letter = key;
            }
        }
        files = list;
        notifyDataSetChanged();
    }

    public final ArrayList getFileList() {
        return files;
    }

    public final int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < files.size(); i++) {
            if (((BookFileInfo) files.get(i)).selected) {
                count++;
            }
        }
        return count;
    }

    public final void selectAll() {
        for (int i = 0; i < files.size(); i++) {
            BookFileInfo item = (BookFileInfo) files.get(i);
            // This sets the selection rather than only marking it: each item ends up selected
            // exactly when isFileNotZip() is true, so the others are cleared.
            item.selected = item.isFileNotZip();
        }
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        for (int i = 0; i < files.size(); i++) {
            ((BookFileInfo) files.get(i)).selected = false;
        }
        notifyDataSetChanged();
    }

    public final void removeItem(BookFileInfo item) {
        files.remove(item);
        notifyDataSetChanged();
    }

    public final void renameItem(BookFileInfo item, String path) {
        item.setFile(new File(path));
        notifyDataSetChanged();
    }

    public final int getCount() {
        return files.size();
    }

    public final Object getItem(int position) {
        return files.get(position);
    }

    public final long getItemId(int position) {
        return position;
    }

    public final View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view property below is set on each call, including the
        // hidden states and a zero background; otherwise a reused view would keep another row's
        // look.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.local_file_item, parent, false);
        }
        BookFileInfo item = (BookFileInfo) files.get(position);
        boolean letter = item.type == -1;
        ImageView icon = (ImageView) convertView.findViewById(R.id.local_file_icon);
        TextView info = (TextView) convertView.findViewById(R.id.local_file_info);
        CheckBox check = (CheckBox) convertView.findViewById(R.id.local_file_check);
        ((TextView) convertView.findViewById(R.id.local_file_name)).setText(item.displayName);
        icon.setVisibility(letter ? View.GONE : View.VISIBLE);
        icon.setImageResource(item.type == 0 ? R.drawable.local_folder : R.drawable.icon_bookshelf_local);
        info.setVisibility(letter ? View.GONE : View.VISIBLE);
        if (item.type == 0) {
            info.setText(String.format(context.getString(R.string.local_folder_items), item.fileCount));
        } else if (!letter) {
            info.setText(Formatter.formatFileSize(context, item.file.length()) + "  "
                    + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(item.file.lastModified())));
        }
        check.setVisibility(letter || item.type == 0 ? View.GONE : View.VISIBLE);
        check.setChecked(item.selected);
        // The tag lets the shared FileCheckListener find this row's item.
        check.setTag(item);
        check.setOnClickListener(checkListener);
        convertView.setBackgroundResource(letter ? R.drawable.local_fast_item_s : 0);
        return convertView;
    }
}
