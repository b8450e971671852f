package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * The side menu's rows, one per SlideLine: a line of one item shows it wide with its introduction
 * (SlideLineMenu), a line of several shows them side by side (SlideRectMenu).
 */
public final class SlideScrollView extends ScrollView {
    public SlideScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setData(LinkedHashMap<Integer, LinkedList<SlideItem>> lines, OnSlideItemClickListener listener) {
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        for (Map.Entry<Integer, LinkedList<SlideItem>> line : lines.entrySet()) {
            SlideItemBase row = line.getValue().size() == 1 ? new SlideLineMenu(getContext()) : new SlideRectMenu(getContext());
            row.setOnItemClickListener(listener);
            row.setItems(line.getValue());
            rows.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        addView(rows);
    }
}
