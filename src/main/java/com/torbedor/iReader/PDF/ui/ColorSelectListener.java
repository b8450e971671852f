/*
 * Callback that receives the color value of a tapped swatch.
 */
package com.torbedor.iReader.PDF.ui;

public interface ColorSelectListener
{
	void onColorSelected(int color);
}
