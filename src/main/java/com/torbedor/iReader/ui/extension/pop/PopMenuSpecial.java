package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.MenuList;
import com.torbedor.iReader.ui.extension.pop.menu.MenuListener;

/**
 * The reader's menu (R.layout.menu_head): a head row of shortcuts (cloud sync, search) above the
 * grid of entries. Every setter works as soon as the layout is inflated.
 */
public class PopMenuSpecial extends BasePop {
    MenuListener itemListener;

    public PopMenuSpecial(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setMenuList(MenuList list) {
        list.clickListener = new PopMenuSpecialClickListener(this);
        ((GridView) findViewById(R.id.menu_grid)).setAdapter(list);
    }

    /** Hides a head shortcut by its view id. */
    public final void hideItem(int id) {
        findViewById(id).setVisibility(View.GONE);
    }

    public final void setOnItemClickListener(MenuListener listener) {
        itemListener = listener;
    }

    /** Taps on the head shortcuts, told apart by view id. */
    public final void setOnNavListener(View.OnClickListener listener) {
        findViewById(R.id.add_cloud_sync).setOnClickListener(listener);
        findViewById(R.id.menu_head_item_search).setOnClickListener(listener);
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        contentView = (ViewGroup) findViewById(R.id.pop_base);
    }
}
