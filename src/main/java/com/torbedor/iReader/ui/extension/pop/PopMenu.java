package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.MenuSpec;
import com.torbedor.iReader.ui.extension.pop.menu.PopItemListener;

/**
 * The menu-key grid (R.layout.menu). A tapped entry reaches the listener once the pop has slid
 * away.
 */
public class PopMenu extends BasePop {
    /** The hide animation; its duration delays the item callback. */
    Animation animation;
    MenuEntry pendingItem;
    Handler handler = new Handler(Looper.getMainLooper());
    PopItemListener listener;
    MenuSpec spec;

    public PopMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before initViews. */
    public final void setItems(MenuSpec spec) {
        this.spec = spec;
        spec.clickListener = new PopMenuClickListener(this);
    }

    public final void setItemListener(PopItemListener listener) {
        this.listener = listener;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        ((GridView) findViewById(R.id.menu_grid)).setAdapter(spec);
        animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_bottom_ac);
    }

    @Override
    public synchronized void hide() {
        contentView.startAnimation(animation);
        super.hide();
    }

    /** Drops an item callback still waiting from an earlier tap. */
    final void cancelPending() {
        handler.removeCallbacksAndMessages(null);
    }
}
