/*
 * Builds a pop-up list of file types, taking either the local type list or the name and extension
 * lists from FileTypes according to isLocal. The constructor fills the list through
 * buildFileTypes, which also sets the click listener, and hands the rows to PopFileTypeAdapter. A
 * tap reaches the listener given to setOnFileTypeSelectedListener as an array of type strings. The
 * adapter and the click listener read the package-private fields inflater, adapter and listener
 * directly.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.local.filetype.FileTypeListener;
import com.torbedor.iReader.local.filetype.FileTypes;
import com.torbedor.iReader.ui.base.BasePopWindow;

import java.util.ArrayList;

public final class PopFileTypeMenu extends BasePopWindow {

    FileTypeListener listener;
    LayoutInflater inflater;
    private boolean isLocal;
    private ListView listView;
    PopFileTypeAdapter adapter;

    // ==================== 构建函数 ====================//

    public PopFileTypeMenu(View view, boolean isLocal) {
        super(view, '\0');
        this.isLocal = isLocal;
        // The adapter reads this inflater to create every row.
        this.inflater = (LayoutInflater) view.getContext().getSystemService("layout_inflater");
        view.setBackgroundResource(R.drawable.pop_default_bg_left);
        setBackgroundDrawable(new BitmapDrawable());
        // listView must be assigned before buildFileTypes runs, because that method sets the
        // list's click listener.
        this.listView = (ListView) view.findViewById(R.id.file_checked_list);
        this.adapter = new PopFileTypeAdapter(this, buildFileTypes());
        this.listView.setAdapter(this.adapter);
    }

    /**
     * Row 0 is the "all" entry and covers every type. Each later row covers one type name, both
     * EBK variants, or HTML and HTM.
     */
    private ArrayList buildFileTypes() {
        ArrayList typeList = new ArrayList();
        PopFileTypeItem item = new PopFileTypeItem(this);
        item.name = "全部";
        String[] typeNames;
        if (this.isLocal) {
            typeNames = FileTypes.LOCAL_TYPES;
            item.types = FileTypes.LOCAL_TYPES;
        } else {
            typeNames = FileTypes.TYPE_NAMES;
            item.types = FileTypes.TYPE_EXTENSIONS;
        }
        typeList.add(item);
        // A null type array gives only the "all" row.
        int count = typeNames == null ? 0 : typeNames.length;
        for (int i = 0; i < count; i++) {
            String typeName = typeNames[i];
            item = new PopFileTypeItem(this);
            // Any name that contains EBK, in any letter case, becomes its own EBK row. For
            // example, two such names give two identical EBK rows.
            if (typeName.toUpperCase().indexOf("EBK") >= 0) {
                item.name = "EBK";
                item.types = new String[]{"EBK2", "EBK3"};
            } else {
                // Only the exact name "HTML" maps to HTML_TYPES. Every other name selects just
                // itself.
                item.types = typeName.equals("HTML") ? FileTypes.HTML_TYPES : new String[]{typeName};
                item.name = typeName;
            }
            typeList.add(item);
        }
        this.listView.setOnItemClickListener(
         new PopFileTypeItemClickListener(this));
        return typeList;
    }

    @Override
    public final void handleTouchEvent(MotionEvent event) {
    }

    public final void setOnFileTypeSelectedListener(FileTypeListener listener) {
        this.listener = listener;
    }
}
