package com.torbedor.iReader.ui.extension.pop;

import com.torbedor.iReader.ui.animation.ScrollListener;

/**
 * Forwards the scrolled-to animation index. The end of the scroll is not reported.
 */
final class PopReadCustomAnimationListener implements ScrollListener {

    final PopReadCustom custom;

    PopReadCustomAnimationListener(PopReadCustom custom) {
        this.custom = custom;
    }

    @Override
    public final void onAnimationEnd() {}

    @Override
    public final void onAnimationChanged(int index) {
        this.custom.animationCallback.onAnimationSelected(index);
    }
}
