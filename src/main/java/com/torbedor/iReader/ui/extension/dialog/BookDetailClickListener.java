/*
 * Routes clicks on the containers of the update and restore labels to the dialog's cover callback;
 * clicks are ignored while no callback is set.
 */
package com.torbedor.iReader.ui.extension.dialog;

import android.view.View;

final class BookDetailClickListener implements View.OnClickListener
{
	final BookDetailDialog	owner;

	BookDetailClickListener( BookDetailDialog dialog )
	{
		owner = dialog;
	}

	/**
	 * 更新 还原 图书详情
	 */
	@Override
	public final void onClick( View v )
	{
		// Compared with the parents because BookDetailDialog registers this listener on those
		// containers, not on the labels themselves.
		if ( v == owner.updateView.getParent() )
		{
			if ( owner.callback != null )
			{
				owner.callback.onUpdateCover();
			}
		}
		else if ( v == owner.restoreView.getParent() )
		{
			if ( owner.callback != null )
			{
				owner.callback.onRestoreCover();
			}
		}
	}
}
