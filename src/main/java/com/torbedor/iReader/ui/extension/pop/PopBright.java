/*
 * Finds the slider and the switch in initViews and wires each to a wrapper listener that holds
 * this pop. setBrightness only stores values, and refresh pushes them to the views, so refresh
 * must follow initViews. brightness, brightnessListener and checkedListener are package-visible
 * for those wrappers.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.base.BasePop;

/**
 * Brightness pop (R.layout.pop_adjust_bright): a 0-100 slider and a follow-system switch.
 * Values set before initViews are shown by refresh.
 */
public class PopBright extends BasePop {
    int brightness;
    OnBrightnessChangeListener brightnessListener;
    CompoundButton.OnCheckedChangeListener checkedListener;
    private boolean followSystem;
    private SeekBar seekBar;
    private CompoundButton followBox;

    public PopBright(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setBrightness(int percent, boolean followSystem) {
        brightness = percent;
        this.followSystem = followSystem;
    }

    public final void setOnBrightnessChangeListener(OnBrightnessChangeListener listener) {
        brightnessListener = listener;
    }

    public final void setOnFollowSystemListener(CompoundButton.OnCheckedChangeListener listener) {
        checkedListener = listener;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        // Set so BasePop.hide can wait on this view's animation.
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        seekBar = (SeekBar) findViewById(R.id.bright_seek);
        followBox = (CompoundButton) findViewById(R.id.bright_follow_system);
        // Slider changes reach BrightListener through a SeekSelectionListener wrapper.
        seekBar.setOnSeekBarChangeListener(new SeekSelectionListener(new BrightListener(this)));
        followBox.setOnCheckedChangeListener(new BrightCheckedListener(this));
    }

    /** Shows the stored brightness and switch state. */
    public final void refresh() {
        // setProgress and setChecked may fire the listeners attached in initViews, so a refresh
        // can report the stored values back to them.
        seekBar.setProgress(brightness);
        followBox.setChecked(followSystem);
    }

    public interface OnBrightnessChangeListener {
        /** percent: 0-100. */
        void onBrightnessChanged(int percent);
    }
}
