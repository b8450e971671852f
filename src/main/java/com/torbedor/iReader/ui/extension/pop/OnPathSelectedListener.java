package com.torbedor.iReader.ui.extension.pop;

/**
 * Called with the PathItem of the tapped row.
 */
public interface OnPathSelectedListener {
	/**
	 * Called when a item is selected.
	 * @param item the current {@link PathItem} object
	 */
	void onPathSelected(PathItem item);
}
