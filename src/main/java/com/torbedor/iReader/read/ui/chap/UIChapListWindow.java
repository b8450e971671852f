package com.torbedor.iReader.read.ui.chap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_Aliquots;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.animation.ScrollerFullScreenHorizontal;
import com.torbedor.iReader.ui.base.BasePop;

import java.util.ArrayList;

/**
 * The chapter window (pop_read_chap_list2): the book's name and a close button, a tab row with a
 * sliding indicator, and a pager of the chapter, bookmark and note lists. It shows over the
 * activity on top.
 */
public class UIChapListWindow extends BasePop {
    View tabIndicator;
    int currentTab;
    ScrollerFullScreenHorizontal pager;
    private Line_Aliquots tabMenu;
    private TextView bookName;

    public UIChapListWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        contentView = (ViewGroup) findViewById(R.id.chap_list_content);
        tabIndicator = findViewById(R.id.chap_tab_indicator);
        pager = (ScrollerFullScreenHorizontal) findViewById(R.id.chap_pager);
        tabMenu = (Line_Aliquots) findViewById(R.id.chap_tab_menu);
        bookName = (TextView) findViewById(R.id.chap_book_name);
        pager.setScrollListener(new ChapPageScrollListener(this));
        findViewById(R.id.chap_close).setOnClickListener(new ChapWindowCloseListener(this));
    }

    @Override
    public synchronized void show() {
        bindActivity(AppUtil.getCurrentActivity());
        super.show();
    }

    /** A list's rows changed: the pages are measured again. */
    public final void onDataChanged() {
        requestLayout();
    }

    public final void setPages(ArrayList pages) {
        pager.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            pager.addView((View) pages.get(i));
        }
    }

    /** One tab per item; the indicator is as wide as one tab, in the given colour. */
    public final void setTabMenu(ArrayList items, int color) {
        tabMenu.setItems(items);
        tabMenu.setListener(new ChapTabSwitchListener(this));
        tabMenu.build();
        ((LinearLayout) tabIndicator.getParent()).setWeightSum(items.size());
        tabIndicator.setBackgroundColor(color);
    }

    /** The reading background (its image when there is one) and text colour. */
    public final void setTheme(int bgColor, int fontColor, String bgImagePath) {
        Drawable image = bgImagePath.length() == 0 ? null : Drawable.createFromPath(bgImagePath);
        if (image != null) {
            contentView.setBackground(image);
        } else {
            contentView.setBackgroundColor(bgColor);
        }
        bookName.setTextColor(fontColor);
    }

    public final void setBookName(String name) {
        bookName.setText(name);
    }

    /** Landscape (2): the window takes two thirds of the width, portrait all of it. */
    public final void setDisplayMode(int mode) {
        contentView.getLayoutParams().width = mode == 2 ? getResources().getDisplayMetrics().widthPixels * 2 / 3
                : LayoutParams.MATCH_PARENT;
    }
}
