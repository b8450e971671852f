/*
 * Callback for a selected view with its row, and a selected column.
 */
package com.torbedor.iReader.View.box.listener;

import android.view.View;

public abstract interface SelectionListener
{
	public abstract void onViewSelected(View currentView, int row);
	public abstract void onValueSelected(int col);
}
