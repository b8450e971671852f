/*
 * Closes the legal provisions screen when its back control is tapped.
 */
package com.torbedor.iReader.app.ui;

import android.view.View;

final class LegalBackClickListener implements View.OnClickListener {
    /**
     * The screen this listener finishes.
     */
    final ActivityLegalProvision owner;

    LegalBackClickListener(ActivityLegalProvision legal) {
        owner = legal;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }
}
