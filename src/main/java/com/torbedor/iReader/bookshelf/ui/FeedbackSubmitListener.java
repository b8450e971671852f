/*
 * Reacts to the feedback dialog's buttons. Only button 1 acts: the dialog's composed text is
 * posted to the feedback endpoint through ServerActionHandler and the dialog closes, or a toast is
 * shown when there is no text.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.chapter.ServerActionHandler;
import com.torbedor.iReader.ui.extension.dialog.FeedbackDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

final class FeedbackSubmitListener implements OnDialogActionListener {

	final ActivityBookShelf shelf;
	private final FeedbackDialog dialog;

	FeedbackSubmitListener(ActivityBookShelf owner, FeedbackDialog dialog) {
		this.shelf = owner;
		this.dialog = dialog;
	}

	@Override
	public final void onDialogAction(View target, CharSequence toast, int id, Object data) {
		shelf.listView.postInvalidate();
		// data must hold an Integer, or the cast and unboxing throw before any button is checked.
		int buttonId = (Integer) data;
		if (buttonId == 1) {
			String message = dialog.composeFeedback();
			// Null and the empty string both count as no message, so the dialog stays open for the
			// user to type.
			if (message == null || message.equals("")) {
				AppUtil.showToast(R.string.feedback_no_message);
			} else {
				dialog.dismiss();
				ServerActionHandler.getInstance().postContent("http://service.example/app/u/p/api.php?key=APP_KEY&Act=feedback", message);
			}
		}

	}

}
