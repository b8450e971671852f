package com.torbedor.iReader.ui.animation;

/** BookOpenAnimator: the opening (start) or closing (finish) animation has ended. */
public interface AnimationCallback {
    void onAnimationStart();

    void onAnimationEnd();
}
