/*
 * Receives choices from the font pop-up: a font name, a position, or a request for more fonts.
 */
package com.torbedor.iReader.ui.extension.pop;

public interface  PopFontActionListener {
	void onMoreSelected();
	void onPositionSelected(int index);
	void onFontSelected(String fontName);
}
