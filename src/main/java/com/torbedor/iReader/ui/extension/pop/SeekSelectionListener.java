package com.torbedor.iReader.ui.extension.pop;

import android.widget.SeekBar;

import com.torbedor.iReader.View.box.listener.SelectionListener;

/**
 * Turns a seek bar's moves into a SelectionListener: onViewSelected while it moves,
 * onValueSelected once it is let go.
 */
final class SeekSelectionListener implements SeekBar.OnSeekBarChangeListener {
    private final SelectionListener listener;

    SeekSelectionListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            listener.onViewSelected(seekBar, progress);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        listener.onValueSelected(seekBar.getProgress());
    }
}
