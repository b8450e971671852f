package com.torbedor.iReader.View.box;

/**
 * One row or button of a menu. Listeners switch on id; value carries the setting or the step.
 */
public class MenuItem
{
	public int id;
	public String title;
	public int iconRes;
	public int backgroundId;
	public int textColor;
	public int value;

	public MenuItem(String title, int backgroundId, int id)
	{
		this.title = title;
		this.backgroundId = backgroundId;
		this.id = id;
	}

	public MenuItem(int iconRes, int backgroundId, int id)
	{
		this.iconRes = iconRes;
		this.backgroundId = backgroundId;
		this.id = id;
	}
}
