/*
 * Removes the class window from its parent when its hide animation ends and clears the shelf's
 * reference to it. Nothing is done when the animation starts or repeats.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.ViewGroup;
import android.view.animation.Animation;

/** When the class window has folded away, it is taken off the screen. */
final class ClassHideAnimationListener implements Animation.AnimationListener {
    final ActivityBookShelf shelf;
    private final ViewGroup group;

    ClassHideAnimationListener(ActivityBookShelf shelf, ViewGroup group) {
        this.shelf = shelf;
        this.group = group;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        group.removeView(shelf.classWindow);
        // Cleared after removal, so the field no longer points at a view that is off the screen.
        shelf.classWindow = null;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
