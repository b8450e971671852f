/*
 * Callback that receives the view clicked in a menu row.
 */
package com.torbedor.iReader.View.box.listener;

import android.view.View;

public abstract interface ItemClickListener
{
	public abstract void onItemClick(View view);
}
