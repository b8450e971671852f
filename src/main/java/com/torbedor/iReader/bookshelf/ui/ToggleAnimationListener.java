package com.torbedor.iReader.bookshelf.ui;

import android.view.animation.Animation;

final class ToggleAnimationListener implements Animation.AnimationListener {

	final ToggleBarClickListener owner;

	ToggleAnimationListener(ToggleBarClickListener owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.shelf.openSearch();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		// Input is locked while the button slides away; when it ends, the search opens.
		owner.shelf.busy = true;
	}

}
