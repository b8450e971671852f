/*
 * Callback that receives the selection whose bounds were just recomputed.
 */
package com.torbedor.iReader.read.highlight;

import com.torbedor.iReader.read.Core.Class.Selection;

public interface SelectionListener
{
	public abstract void onSelectionChanged(Selection selection);
}
