/*
 * Shows the scroll speed on a Line_Aliquots_Seek and a text label, both built in initViews from
 * the values setSpeed stored, so setSpeed must come first. Seek changes go to a
 * ScrollSpeedListener holding this pop. Through package access it can reach speed, speedText,
 * speedSeek and autoScrollListener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_Aliquots_Seek;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.listener.AutoScrollListener;

/**
 * Auto-scroll speed pop: slower/faster buttons around the speed.
 */
public class PopAutoScroll extends BasePop {
    int speed;
    TextView speedText;
    Line_Aliquots_Seek speedSeek;
    AutoScrollListener autoScrollListener;
    private int minSpeed;
    private int maxSpeed;

    public PopAutoScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before initViews. */
    public final void setSpeed(int speed, int min, int max) {
        this.speed = speed;
        minSpeed = min;
        maxSpeed = max;
    }

    public final void setAutoScrollListener(AutoScrollListener listener) {
        autoScrollListener = listener;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        // Set so BasePop.hide can wait on this view's animation.
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        speedText = (TextView) findViewById(R.id.auto_scroll_speed_text);
        speedSeek = (Line_Aliquots_Seek) findViewById(R.id.auto_scroll_speed);
        // The arguments go max, then min, the reverse of setSpeed's order, followed by the current
        // speed.
        speedSeek.setRange(PopupMenuFactory.decelerateItems(), maxSpeed, minSpeed, speed);
        speedSeek.build();
        speedSeek.setListener(new ScrollSpeedListener(this));
        // The label is the tip string, a space and the number, so speed 5 ends in " 5".
        speedText.setText(AppUtil.getString(R.string.tip_scroll_speed) + " " + speed);
    }
}
