package com.torbedor.iReader.ui.extension.pop;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_Aliquots_Seek;
import com.torbedor.iReader.View.box.listener.ValueChangeListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.view.listener.AutoScrollListener;

/**
 * Speed seek listener for PopAutoScroll. While the value is changing only the label text follows
 * it; a final value is stored as the owner's speed, shown in the label, and reported to the
 * auto-scroll listener if one is set.
 */
final class ScrollSpeedListener implements ValueChangeListener {
    final PopAutoScroll owner;
    
    ScrollSpeedListener(PopAutoScroll popAutoScroll) {
        owner = popAutoScroll;
    }
    
    @Override
    public final void onValueChanged(int speed) {
        owner.speed = speed;
        // The label is the speed tip text, a space, then the number, for example the tip followed
        // by " 5" for speed 5.
        owner.speedText.setText(new StringBuilder(String.valueOf(AppUtil.getString(R.string.tip_scroll_speed))).append(" ")
                .append(owner.speed).toString());
        if (owner.autoScrollListener != null) {
            AutoScrollListener scrollListener = owner.autoScrollListener;
            Line_Aliquots_Seek speedSeek = owner.speedSeek;
            scrollListener.onSpeedChanged(owner.speed);
        }
    }
    
    @Override
    public final void onValueChanging(int speed) {
        // Only the label changes while dragging; owner.speed keeps its old value until the final
        // value arrives.
        owner.speedText.setText(new StringBuilder(String.valueOf(AppUtil.getString(R.string.tip_scroll_speed))).append(" ").append(
                speed).toString());
    }
}
