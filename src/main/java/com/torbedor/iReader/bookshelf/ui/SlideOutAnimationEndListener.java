/*
 * Finishes dismissing the shelf guide once its slide-out animation ends. Drawing cache is turned
 * off on the guide view, the h_scroller view is removed from its parent if the window contains it,
 * and the shelf's closeGuide runs. Repeat and start events are ignored.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

final class SlideOutAnimationEndListener implements Animation.AnimationListener {

	final ShelfSlideAnimatorCallback owner;

	SlideOutAnimationEndListener(ShelfSlideAnimatorCallback owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		owner.shelf.guideView.setDrawingCacheEnabled(false);
		View inflated = owner.shelf.getWindow().findViewById(R.id.h_scroller);
		if (inflated != null) {
			((ViewGroup)inflated.getParent()).removeView(inflated);
		}
		owner.shelf.closeGuide();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
