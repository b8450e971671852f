/*
 * Lays out one coloured `TextView` per preset style, read from three parallel resource arrays, and
 * a custom tag carrying the colours given to `setColors`. Every preset view and the tag is tagged
 * with its `StyleItem`, and clicks go to listener classes given this pop. On open, a preset whose
 * text and background colours both equal the current ones is marked. If none match, the tag is
 * selected instead. `selectStyle` clears the tag's selection and `selectTag` unmarks every preset,
 * so the two are never marked together by these methods.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.read.style.StyleItem;
import com.torbedor.iReader.ui.base.BasePop;

/**
 * Colour style pop: the preset styles (res arrays read_style_*) and a "custom" tag. A style
 * reports change type 1, the tag type 2 with the current colours.
 */
public class PopReadStyle extends BasePop {
    OnStyleChangeListener listener;
    private int fontColor;
    private int bgColor;
    private LinearLayout styleList;
    private TextView customTag;

    public PopReadStyle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The colours in use; call before initViews. */
    public final void setColors(int fontColor, int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    public final void setOnStyleChangeListener(OnStyleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        styleList = (LinearLayout) findViewById(R.id.read_style_list);
        customTag = (TextView) findViewById(R.id.read_style_custom);
        String[] names = getResources().getStringArray(R.array.read_style_names);
        // Read by the same index as `names`, so each colour array needs at least as many entries
        // as `read_style_names`.
        int[] fonts = getResources().getIntArray(R.array.read_style_font_colors);
        int[] backgrounds = getResources().getIntArray(R.array.read_style_bg_colors);
        // 48 dp in pixels: at density 2.0 this is 96 px, and the side margins below are 96 / 8 =
        // 12 px each.
        int size = (int) (48 * getResources().getDisplayMetrics().density);
        StyleItem current = null;
        for (int i = 0; i < names.length; i++) {
            StyleItem item = new StyleItem(names[i], fonts[i], backgrounds[i]);
            TextView view = new TextView(getContext());
            view.setText(item.name);
            view.setTextColor(item.fontColor);
            view.setGravity(Gravity.CENTER);
            view.setTag(item);
            view.setOnClickListener(new PopReadStyleClickListener(this));
            // Width 0 with weight 1 shares the row equally among the presets.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, size, 1);
            lp.setMargins(size / 8, 0, size / 8, 0);
            styleList.addView(view, lp);
            // If several presets match, the last one wins, since `current` is overwritten.
            if (item.fontColor == fontColor && item.bgColor == bgColor) {
                current = item;
            }
        }
        // The tag's item takes its name from the tag's text and starts with the current colours.
        StyleItem custom = new StyleItem(customTag.getText().toString(), fontColor, bgColor);
        customTag.setTag(custom);
        customTag.setOnClickListener(new PopReadStyleTagClickListener(this));
        if (current != null) {
            selectStyle(current);
        } else {
            selectTag(custom);
        }
    }

    /** Marks the picked style; the custom tag then starts from its colours. */
    final void selectStyle(StyleItem item) {
        for (int i = 0; i < styleList.getChildCount(); i++) {
            // Compared by identity, so only the view tagged with this very `StyleItem` is marked.
            mark(styleList.getChildAt(i), styleList.getChildAt(i).getTag() == item);
        }
        StyleItem custom = (StyleItem) customTag.getTag();
        // The tag's item is changed in place, so anything holding it sees the picked preset's
        // colours.
        custom.fontColor = item.fontColor;
        custom.bgColor = item.bgColor;
        customTag.setSelected(false);
    }

    /**
     * Redraws every preset with a plain background, then marks only the tag.
     */
    final void selectTag(StyleItem item) {
        for (int i = 0; i < styleList.getChildCount(); i++) {
            mark(styleList.getChildAt(i), false);
        }
        customTag.setSelected(true);
    }

    private void mark(View view, boolean selected) {
        // A new drawable per call. The fill is the style's own background colour. A selected view
        // also gets a 3 dp stroke in a fixed colour, which is 6 px at density 2.0.
        GradientDrawable background = new GradientDrawable();
        background.setColor(((StyleItem) view.getTag()).bgColor);
        if (selected) {
            background.setStroke((int) (3 * getResources().getDisplayMetrics().density), 0xFFFF8A00);
        }
        view.setBackgroundDrawable(background);
        view.setSelected(selected);
    }

    public interface OnStyleChangeListener {
        /** type 1: a preset style was picked; type 2: the custom tag, to edit the colours. */
        void onStyleChanged(StyleItem item, int type);
    }
}
