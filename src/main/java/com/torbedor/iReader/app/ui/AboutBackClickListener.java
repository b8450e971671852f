/*
 * Closes the About screen when its back control is tapped.
 */
package com.torbedor.iReader.app.ui;

import android.view.View;

final class AboutBackClickListener implements View.OnClickListener {
    /**
     * The screen this listener finishes.
     */
    final ActivityAbout owner;

    AboutBackClickListener(ActivityAbout about) {
        owner = about;
    }

    @Override
    public final void onClick(View v) {
        owner.finish();
    }
}
