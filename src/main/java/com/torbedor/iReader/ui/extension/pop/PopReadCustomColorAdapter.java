/*
 * Backs a set of color swatches. The constructor builds one fixed LinearLayout per color, each
 * holding a ColorItemView that is checked when its color equals the selected color. getView
 * returns that prebuilt layout and ignores convertView. selectItem later moves the check mark by
 * position, and a null color array gives an empty adapter.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.pop.menu.ColorItemView;
import com.torbedor.iReader.util.ScreenUtil;

final class PopReadCustomColorAdapter extends BaseAdapter {

    final PopReadCustom custom;
    private int[] colors = null;
    private LinearLayout[] layouts;
    private int selectedColor;

    public PopReadCustomColorAdapter(PopReadCustom custom, int[] colors, int selectedColor) {
        super();
        this.custom = custom;
        this.colors = colors;
        this.selectedColor = selectedColor;
        createItemViews();
    }

    private void createItemViews() {
        // getCount depends on colors, so colors must be assigned before this runs, as the
        // constructor does.
        int count = getCount();
        this.layouts = new LinearLayout[count];
        for (int index = 0; index < count; index++) {
            LinearLayout layout = new LinearLayout(AppUtil.getAppContext());
            // Each swatch is 43 dp square, converted to pixels through the application context.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ScreenUtil.dipToPixel(AppUtil.getAppContext(), 43),
                ScreenUtil.dipToPixel(AppUtil.getAppContext(), 43)
            );
            // Gravity 17 is Gravity.CENTER (CENTER_HORIZONTAL 1 combined with CENTER_VERTICAL 16),
            // and orientation 1 is vertical.
            layoutParams.gravity = 17;
            layout.setOrientation(1);
            ColorItemView colorView = new ColorItemView(AppUtil.getAppContext(), 
                                this.colors[index]);
            colorView.setLayoutParams(layoutParams);
            // If several entries equal the selected color, all of them start checked; the first
            // selectItem call leaves exactly one checked.
            colorView.setChecked(this.colors[index] == this.selectedColor);
            colorView.update();
            layout.addView(colorView);
            this.layouts[index] = layout;
        }
    }

    protected final void selectItem(int position) {
        // Checks only the swatch at the given position and unchecks every other one; a position
        // outside the range unchecks all of them.
        for (int i = 0; i < getCount(); i++) {
            ColorItemView colorView = (ColorItemView) this.layouts[i]
                    .getChildAt(0);
            if (i == position) {
                colorView.setChecked(true);
            } else {
                colorView.setChecked(false);
            }
        }
    }

    @Override
    public final int getCount() {
        return this.colors == null ? 0 : this.colors.length;
    }

    @Override
    public final Object getItem(int position) {
        return this.colors == null ? null : Integer.valueOf(this.colors[position]);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // The same view object is returned for a position every time, so rows are never recycled.
        return this.layouts[position];
    }
}
