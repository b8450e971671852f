/*
 * Shows a `SeekBar` and its value as a percent. `setProgress` stores the start value, and
 * `initViews` puts it on the bar and fills the label. Moves reach a `PopReadProgressListener`
 * through `SeekSelectionListener`: user drags are passed while moving, the final value on release.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ui.base.BasePop;

/**
 * Jump pop: a 0-100 percent slider. The percent is reported once the slider is let go.
 */
public class PopReadProgress extends BasePop {
    int value;
    OnProgressChangeListener listener;
    private SeekBar seekBar;
    private TextView percentText;

    public PopReadProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The current percent; call before initViews. */
    public final void setProgress(int percent) {
        value = percent;
    }

    public final void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        seekBar = (SeekBar) findViewById(R.id.read_progress_seek);
        percentText = (TextView) findViewById(R.id.read_progress_text);
        // Set before the change listener is attached, so this start value reaches no listener.
        seekBar.setProgress(value);
        seekBar.setOnSeekBarChangeListener(new SeekSelectionListener(new PopReadProgressListener(this)));
        // Filled once by hand, because the bar's own change above happened before any listener was
        // attached.
        updateProgress();
    }

    /** Shows the slider's position as a percent. */
    final void updateProgress() {
        // Reads the bar rather than `value`, so the label follows the thumb; progress 42 shows
        // "42%".
        percentText.setText(seekBar.getProgress() + "%");
    }

    public interface OnProgressChangeListener {
        void onProgressChanged(int percent);
    }
}
