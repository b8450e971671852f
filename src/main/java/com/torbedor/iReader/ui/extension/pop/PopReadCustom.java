/*
 * Builds the custom colour pop in `initViews` from the colours and effect index stored beforehand.
 * A tab strip sits above a paged layout holding a background swatch grid and a text swatch grid.
 * Both grids draw the same colour array, each through its own `PopReadCustomColorAdapter` checked
 * against `bgColor` or `fontColor`. A horizontal scroller gets one full-size `TextView` page per
 * page-turn effect and is moved to `animationIndex`. Taps, tab switches and scrolls go to listener
 * classes given this pop. Those classes reach the adapters, `tabLayout` and both callbacks through
 * package access.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.HLineSwitchAnimation;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.LineSwitchHLinearLayout;

import java.util.ArrayList;

/**
 * Custom colours: a background tab and a text tab of swatches (res array read_custom_colors),
 * and a pager of page-turn effects below. Setting key 1 is the background, 0 the text colour.
 */
public class PopReadCustom extends BasePop {
    int selectedIndex;
    PopReadCustomColorAdapter firstAdapter;
    PopReadCustomColorAdapter secondAdapter;
    OnSettingChangeListener listener;
    OnAnimationSelectListener animationCallback;
    LineSwitchHLinearLayout tabLayout;
    private int fontColor;
    private int bgColor;
    private int animationIndex;

    public PopReadCustom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before initViews. */
    public final void setColors(int fontColor, int bgColor) {
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }

    /** The position of the current effect in PopupMenuFactory.pageTurnEffectItems. */
    public final void setAnimationIndex(int index) {
        animationIndex = index;
    }

    public final void setOnSettingChangeListener(OnSettingChangeListener listener) {
        this.listener = listener;
    }

    public final void setAnimationCallback(OnAnimationSelectListener callback) {
        animationCallback = callback;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        HLineSwitchAnimation tabs = (HLineSwitchAnimation) findViewById(R.id.read_custom_tabs);
        // `themeManager` is used here without a null check, so it must be set before `initViews`.
        tabs.setItems(PopupMenuFactory.readColorItems(), AppUtil.themeManager.getColor(R.color.color_font_box_Subject));
        // The strip and the page layout both start at index 0, so the marked tab and the shown
        // page agree on open.
        tabs.setCurrentIndex(0);
        tabs.setSwitchListener(new PopReadCustomTabListener(this));
        tabLayout = (LineSwitchHLinearLayout) findViewById(R.id.read_custom_pages);
        tabLayout.selectTab(0);
        // One array feeds both grids; only the colour each adapter treats as checked differs.
        int[] colors = getResources().getIntArray(R.array.read_custom_colors);
        // `firstAdapter` serves the background grid and is checked against `bgColor`;
        // `secondAdapter` serves the text grid, against `fontColor`.
        firstAdapter = new PopReadCustomColorAdapter(this, colors, bgColor);
        secondAdapter = new PopReadCustomColorAdapter(this, colors, fontColor);
        GridView first = (GridView) findViewById(R.id.read_custom_bg_grid);
        first.setAdapter(firstAdapter);
        first.setOnItemClickListener(new PopReadCustomFirstItemListener(this));
        GridView second = (GridView) findViewById(R.id.read_custom_font_grid);
        second.setAdapter(secondAdapter);
        second.setOnItemClickListener(new PopReadCustomSecondItemListener(this));
        ScrollerFullScreenHorizontal effects = (ScrollerFullScreenHorizontal) findViewById(R.id.read_custom_animation);
        // Raw list: each element is cast to `MenuItem` below just to read its title.
        ArrayList items = PopupMenuFactory.pageTurnEffectItems();
        for (int i = 0; i < items.size(); i++) {
            TextView page = new TextView(getContext());
            page.setText(((MenuItem) items.get(i)).title);
            page.setGravity(Gravity.CENTER);
            // `MATCH_PARENT` on both sides makes each effect page take the scroller's full size.
            effects.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        effects.setScrollListener(new PopReadCustomAnimationListener(this));
        // Runs after every page is added, so any index within `pageTurnEffectItems` names an
        // existing page.
        effects.scrollToPage(animationIndex);
    }

    public interface OnSettingChangeListener {
        /** key 1: background colour, key 0: text colour. */
        void onSettingChanged(int key, int color);
    }

    public interface OnAnimationSelectListener {
        /** index in PopupMenuFactory.pageTurnEffectItems. */
        void onAnimationSelected(int index);
    }
}
