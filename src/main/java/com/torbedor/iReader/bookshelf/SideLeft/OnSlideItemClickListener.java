/*
 * Callback that receives the SlideItem attached to a tapped slide menu entry.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

public interface OnSlideItemClickListener {
    void onItemClick(SlideItem data);
}
