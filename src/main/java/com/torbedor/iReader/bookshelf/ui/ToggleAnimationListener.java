package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

final class ToggleAnimationListener implements Animation.AnimationListener {

	final ToggleBarClickListener owner;

	ToggleAnimationListener(ToggleBarClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.shelf.showEditBar();
		owner.shelf.updateNoBookTextView();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// The edit bar is hidden while the slide runs. When it ends, the bar is shown again and
		// the empty-shelf text is updated.
		owner.shelf.hideEditBar();
	}

}
