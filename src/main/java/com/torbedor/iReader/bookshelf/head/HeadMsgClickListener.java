/*
 * Handles a click on the head message view: unless the view is locked, it takes the current
 * message or a default one, moves past it, and then acts on the message's type.
 */
package com.torbedor.iReader.bookshelf.head;

import android.view.View;

final class HeadMsgClickListener implements View.OnClickListener
{
	final HeadMsgView owner;

	HeadMsgClickListener(final HeadMsgView owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v)
	{
		if (owner.locked)
			return;
		HeadMsg hm = owner.findMsg(owner.currentId);
		if (hm == null)
			hm = HeadMsgView.createDefaultMsg();
		// A pending override is dropped and the first list message becomes current; otherwise an
		// enabled (Y), non-default message is removed once clicked.
		if (owner.overrideMsg != null)
		{
			owner.currentId = owner.nextMsg(null).getId();
			owner.overrideMsg = null;
		} else if (!HeadMsgView.defaultId
				.equalsIgnoreCase(hm.getId())
				&& hm.enabled.equalsIgnoreCase("Y"))
			owner.removeMsg(hm.getId());
		// Type 0 goes to the listener's onDispatch, types 2 and 3 go to onOpenMsg, and any other
		// type opens its URL through openMsg.
		switch (hm.getType())
		{
		default:
			owner.openMsg(hm);
			break;

		case 0:
			owner.dispatchMsg(hm);
			break;

		case 2:
		case 3:
			if (owner.listener != null)
				owner.listener.onOpenMsg(hm);
			break;

		}
	}
}
