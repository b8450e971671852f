/*
 * Posted by AddClickListener to scroll the class list's enclosing ScrollView to the bottom so the
 * newly appended edit row comes into view; classBody's parent must be a ScrollView or the cast
 * fails.
 */
package com.torbedor.iReader.bookshelf.Class;

import android.view.View;
import android.widget.ScrollView;

final class ScrollToBottomTask implements Runnable
{
	final AddClickListener addClickListener;

	ScrollToBottomTask(AddClickListener addListener)
	{
		super();
		addClickListener = addListener;
	}

	@Override
	public final void run()
	{
		ScrollView sView = (ScrollView) addClickListener.layout.classBody.getParent();
		sView.fullScroll(View.FOCUS_DOWN);
		sView.postInvalidate();
	}
}
