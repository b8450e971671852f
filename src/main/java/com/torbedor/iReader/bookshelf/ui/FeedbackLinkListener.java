/*
 * Handles a tap on the feedback dialog's link by opening a feedback web page in the online
 * activity and then closing the dialog.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;

final class FeedbackLinkListener implements View.OnClickListener {

	final ActivityBookShelf shelf;
	private final FeedbackDialog dialog;

	FeedbackLinkListener(ActivityBookShelf owner, FeedbackDialog dialog) {
		this.shelf = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v) {
		String url = "http://service.example/app/u/p/feedback.php?key=APP_KEY&random=1";
		// The fixed page address goes through UrlBuilder.build before ActivityOnline.open receives
		// it, along with the code 3.
		ActivityOnline.open(UrlBuilder.build(url), 3);
		dialog.dismiss();
	}

}
