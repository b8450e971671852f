/*
 * Builds a horizontal row of equal-weight items from slide_rect_item, each with an icon, title and
 * optional badge. The last item gets a different background selector from the others.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

public final class SlideRectMenu extends SlideItemBase {
    public SlideRectMenu(Context context) {
        super(context);
    }

    @Override
    protected final void buildItems() {
        if (this.items != null && !this.items.isEmpty()) {
            int length = this.items.size();
            for (int i = 0; i < length; i++) {
                SlideItem childData = (SlideItem) this.items.get(i);
                FrameLayout itemContent = (FrameLayout) this.inflater.inflate(R.layout.slide_rect_item, null);
                // Orientation and weight are set again on every pass. The shared params give each
                // child weight 1, so the width is split evenly.
                setOrientation(LinearLayout.HORIZONTAL);
                this.itemParams.weight = 1.0f;
                ((ImageView) itemContent.findViewById(R.id.icon)).setImageBitmap(loadBitmap(childData.iconUrl));
                ((TextView) itemContent.findViewById(R.id.rect_content)).setText(childData.title);
                addCornerImage(itemContent, childData);
                itemContent.setBackgroundResource(R.drawable.default_line_bg_left_selector);
                // Example: with three items, indexes 0 and 1 keep the left selector and index 2
                // gets the plus selector. A single item gets the plus selector.
                if (i == length - 1) {
                    itemContent.setBackgroundResource(R.drawable.default_line_bg_plus_selector);
                }
                itemContent.setTag(childData);
                itemContent.setOnClickListener(this.clickListener);
                addView(itemContent, this.itemParams);
            }
        }
    }
}
