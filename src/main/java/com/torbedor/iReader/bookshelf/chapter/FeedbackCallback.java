/*
 * Turns the reply to a feedback request into a toast. Event 5 with a reply containing "ok" shows
 * the success text; event 5 with any other or null reply, and event 0, show the failure text.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpCallback;

final class FeedbackCallback implements HttpCallback
{
	final ServerActionHandler owner;

	FeedbackCallback(final ServerActionHandler owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(final int arg1, final Object obj)
	{
		switch (arg1)

		{
		case 5:
			final String msg = (String) obj;
			// The test is a substring match on the lowercased reply, so "Status: OK" counts as
			// success.
			if (msg != null
					&& msg.toLowerCase().indexOf("ok") >= 0)
			{
				AppUtil.showToast(R.string.feedback_ok);
			} else
			{
				AppUtil.showToast(R.string.feedback_false);
			}
			break;

		case 0:
			AppUtil.showToast(R.string.feedback_false);
			break;

		default:
			break;
		}
	}
}
