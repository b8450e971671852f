package com.torbedor.iReader.View.box.listener;

import com.torbedor.iReader.View.box.MenuItem;

public interface AliquotListener
{
	/** Receives the MenuItem of the tapped button. */
	public void onTabMenuClick(MenuItem item);
}
