/*
 * Builds a horizontal row of equal-weight item views from slide_line_item, each with an icon,
 * title, introduction text and optional badge. applyTheme later recolors the introduction text.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

public final class SlideLineMenu extends SlideItemBase {
    /**
     * Holds only the introduction view of the last item built, so applyTheme recolors that one
     * alone.
     */
    private TextView introView;

    public SlideLineMenu(Context context) {
        super(context);
    }

    @Override
    protected final void buildItems() {
        // A null or empty list adds no children.
        if (this.items != null && !this.items.isEmpty()) {
            int length = this.items.size();
            for (int i = 0; i < length; i++) {
                SlideItem childData = (SlideItem) this.items.get(i);
                FrameLayout itemContent = (FrameLayout) this.inflater.inflate(R.layout.slide_line_item, null);
                // Orientation and weight are set again on each pass. With weight 1 on the shared
                // params, the items split the width equally.
                setOrientation(LinearLayout.HORIZONTAL);
                this.itemParams.weight = 1.0f;
                TextView titleView = (TextView) itemContent.findViewById(R.id.slide_op_title);
                this.introView = (TextView) itemContent.findViewById(R.id.slide_op_introduce);
                ((ImageView) itemContent.findViewById(R.id.icon)).setImageBitmap(loadBitmap(childData.iconUrl));
                titleView.setText(childData.title);
                this.introView.setText(childData.introduce);
                addCornerImage(itemContent, childData);
                itemContent.setBackgroundResource(R.drawable.default_line_bg_plus_selector);
                // The tag carries the SlideItem that the shared click listener reads back.
                itemContent.setTag(childData);
                itemContent.setOnClickListener(this.clickListener);
                addView(itemContent, this.itemParams);
            }
        }
    }

    /**
     * Does nothing until buildItems has created at least one item.
     */
    public final void applyTheme() {
        if (this.introView != null) {
            this.introView.setTextColor(getResources().getColor(R.color.color_font_subject_value));
        }
    }
}
