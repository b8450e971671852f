package com.torbedor.iReader.ui.extension.pop;

import com.torbedor.iReader.ui.animation.ScrollListener;

/**
 * Forwards the scrolled-to animation index. The start of the scroll is not reported.
 */
final class PopReadCustomAnimationListener implements ScrollListener {

    final PopReadCustom custom;

    PopReadCustomAnimationListener(PopReadCustom custom) {
        this.custom = custom;
    }

    @Override
    public final void onScrollStart() {}

    @Override
    public final void onPageSelected(int index) {
        this.custom.animationCallback.onAnimationSelected(index);
    }
}
