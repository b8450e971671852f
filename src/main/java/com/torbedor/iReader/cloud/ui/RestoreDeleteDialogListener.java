/*
 * Handles the answer to the delete confirmation dialog. The dialog is always dismissed, and only a
 * true Boolean param goes on to a delete. The selected books are gathered from the activity list,
 * and CloudSync is asked to delete them with a RestoreDeleteCallback that holds the same list for
 * the later screen update.
 */
package com.torbedor.iReader.cloud.ui;

import android.view.View;

import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

import java.util.ArrayList;
import java.util.Iterator;

final class RestoreDeleteDialogListener implements OnDialogActionListener
{
	private final AlertDialog dialog;

	final CloudRestoreActivity activity;

	RestoreDeleteDialogListener(CloudRestoreActivity activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onDialogAction(View dialogView, CharSequence title, int which, Object param)
	{
		dialog.dismiss();
		// A false answer returns here and leaves the selection untouched.
		if (!((Boolean) param).booleanValue())
			return;
		if (activity.bookList != null && activity.bookList.size() > 0)
		{
			ArrayList selectList = new ArrayList();
			for (Iterator it = activity.bookList.iterator(); it.hasNext();)
			{
				BookInfo book = (BookInfo) it.next();
				if (book.selected)
					selectList.add(book);
			}
			// If no book is selected, an empty list is still sent to deleteCloudBooks.
			CloudSync.getInstance().deleteCloudBooks(new RestoreDeleteCallback(activity, selectList), selectList);
		}
	}
}
