/*
 * Swallows long presses on the view it is set on: returning true marks the event as handled, so no
 * default long-press behavior runs.
 */
package com.torbedor.iReader.market;

import android.view.View;

final class ConsumeLongClickListener implements View.OnLongClickListener {
    final MarketActivity activity;

    ConsumeLongClickListener(MarketActivity marketActivity) {
        this.activity = marketActivity;
    }

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View v) {
        return true;
    }
}
