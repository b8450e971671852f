/*
 * setItems stores the list and calls build, which replaces every child with one equally weighted
 * TextView per item, tags each with its item, and fills it through updateItem. Each id-based
 * method finds its button by scanning the children's tags, stops at the first match and ignores
 * unknown ids. All buttons share one click listener that reports the tag to the
 * BookSelectListener. setTextSize only takes effect on the next build.
 */
package com.torbedor.iReader.View.box;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

import java.util.List;

/**
 * A bar split into equal buttons, one per AliquotItem. Each button view carries its item as tag.
 */
public class AliquotLinearLayout_EX extends LinearLayout {
    /**
     * Holds AliquotItem elements; build casts each one.
     */
    List items;
    BookSelectListener listener;
    private float textSize;
    private boolean dividers;
    /**
     * A single instance is shared by every button, since it reads the item from the clicked view's
     * tag.
     */
    private View.OnClickListener clickListener = new AliquotItemClickListener(this);

    public AliquotLinearLayout_EX(Context context) {
        this(context, null);
    }

    public AliquotLinearLayout_EX(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public final void setTextSize(float px) {
        textSize = px;
    }

    /** background 0 keeps the bar's own background; showDividers puts a line between buttons. */
    public final void setItems(List items, int background, boolean showDividers) {
        this.items = items;
        if (background != 0) {
            setBackgroundResource(background);
        }
        dividers = showDividers;
        build();
    }

    public final void build() {
        removeAllViews();
        if (dividers) {
            setDividerDrawable(getResources().getDrawable(R.drawable.aliquot_divider));
            setShowDividers(SHOW_DIVIDER_MIDDLE);
        }
        // A null list builds an empty bar.
        int count = items == null ? 0 : items.size();
        for (int i = 0; i < count; i++) {
            AliquotItem item = (AliquotItem) items.get(i);
            TextView view = new TextView(getContext());
            view.setTag(item);
            view.setOnClickListener(clickListener);
            // A text size of 0 keeps the TextView's default size.
            if (textSize > 0) {
                view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            }
            // Zero width with weight 1 splits the bar equally: 4 items on 1080 px get 270 px each.
            addView(view, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            // The button is found again by id, so with duplicate ids the earlier button gets the
            // later item's contents.
            updateItem(item);
        }
    }

    public final void setListener(BookSelectListener listener) {
        this.listener = listener;
    }

    public final AliquotItem getItem(int id) {
        View view = findItemView(id);
        // Returns null when no button has this id.
        return view == null ? null : (AliquotItem) view.getTag();
    }

    private View findItemView(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // Every child is cast to AliquotItem; build only adds children tagged that way.
            if (((AliquotItem) view.getTag()).id == id) {
                return view;
            }
        }
        return null;
    }

    /** Shows the item's current text, icon, background and selection on its button. */
    public final void updateItem(AliquotItem item) {
        TextView view = (TextView) findItemView(item.id);
        if (view == null) {
            return;
        }
        view.setText(item.text);
        // Gravity 0 centres the text; otherwise the item's gravity is combined with horizontal
        // centring, so Gravity.TOP gives top centre.
        view.setGravity(item.gravity == 0 ? Gravity.CENTER : item.gravity | Gravity.CENTER_HORIZONTAL);
        // A backgroundId of 0 leaves the button's current background in place.
        if (item.backgroundId != 0) {
            view.setBackgroundResource(item.backgroundId);
        }
        Drawable icon = item.iconId == 0 ? null : getResources().getDrawable(item.iconId);
        // The icon sits above the text; a null icon clears an earlier one.
        view.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        view.setSelected(item.selected);
    }

    public final void enableItem(int id) {
        View view = findItemView(id);
        if (view != null) {
            view.setEnabled(true);
        }
    }

    public final void disableItem(int id) {
        View view = findItemView(id);
        if (view != null) {
            view.setEnabled(false);
        }
    }

    public final void showItem(int id) {
        View view = findItemView(id);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public final void hideItem(int id) {
        View view = findItemView(id);
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /** Marks this item selected and every other one not, as on a tab bar. */
    public final void selectItem(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            AliquotItem item = (AliquotItem) getChildAt(i).getTag();
            // Updates the item objects as well, so a later updateItem keeps the same selection.
            item.selected = item.id == id;
            getChildAt(i).setSelected(item.selected);
        }
    }

    /**
     * PopManager's selection count: items that depend on a selection are enabled above zero, and
     * shown again where a bar hid them at zero (the cloud screens).
     */
    public final void setSelectionCount(int count) {
        for (int i = 0; i < getChildCount(); i++) {
            if (((AliquotItem) getChildAt(i).getTag()).dependsOnSelection) {
                // A count of 0 disables these items but does not hide them; only a positive count
                // makes them visible.
                getChildAt(i).setEnabled(count > 0);
                if (count > 0) {
                    getChildAt(i).setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
