/*
 * Links a selection widget to the reading-progress pop-up. A picked value is stored on the pop-up
 * and forwarded to its listener. A selected view only asks the pop-up to refresh its progress.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

import com.torbedor.iReader.View.box.listener.SelectionListener;

final class PopReadProgressListener implements SelectionListener {

    final PopReadProgress progress;

    PopReadProgressListener(PopReadProgress progress) {
        this.progress = progress;
    }

    @Override
    public final void onValueSelected(int value) {
        // The value is stored even when no listener is set.
        this.progress.value = value;
        if (this.progress.listener != null) {
            this.progress.listener.onProgressChanged(this.progress.value);
        }
    }

    @Override
    public final void onViewSelected(View view, int position) {
        this.progress.updateProgress();
    }
}
