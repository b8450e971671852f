/*
 * Drives the shelf guide pager. When scrolling starts, the guide view plays a slide-out animation
 * whose end listener removes the guide. Each selected page offset goes to
 * ActivityBookShelf.setOnlyChildEnabled together with the given layout.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.torbedor.iReader.ui.animation.ScrollListener;

final class ShelfSlideAnimatorCallback implements ScrollListener {

	final ActivityBookShelf shelf;
	private final LinearLayout layout;

	ShelfSlideAnimatorCallback(ActivityBookShelf owner, LinearLayout layout) {
		this.shelf = owner;
		this.layout = layout;
	}

	@Override
	public final void onScrollStart() {
		// With false, makeOutAnimation slides the view out toward the left.
		Animation animation = AnimationUtils.makeOutAnimation(shelf.getApplicationContext(), false);
		shelf.guideView.startAnimation(animation);
		animation.setAnimationListener(new SlideOutAnimationEndListener(this));
	}

	@Override
	public final void onPageSelected(int offset) {
		ActivityBookShelf.setOnlyChildEnabled(layout, offset);
	}

}
