/*
 * Starts the animated move into search. The search button is hidden, the editAnimPending flag is
 * flipped, and a 300 ms slide to the right by the button's own width runs. Its listener marks the
 * shelf busy at the start and opens search at the end.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

final class ToggleBarClickListener implements View.OnClickListener {

	final ActivityBookShelf shelf;

	ToggleBarClickListener(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onClick(View v) {
		TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		shelf.searchButton.setVisibility(View.GONE);
		shelf.editAnimPending = !shelf.editAnimPending;
		animation.setDuration(300);
		shelf.searchButton.startAnimation(animation);
		animation.setAnimationListener(new ToggleAnimationListener(this));
	}

}
