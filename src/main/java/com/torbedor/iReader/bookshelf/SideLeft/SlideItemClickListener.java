/*
 * Click handler shared by all items of a SlideItemBase: it resets the OpVersionManager value for
 * the clicked title, then notifies the owner's listener if one is set.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.view.View;

import com.torbedor.iReader.bookshelf.chapter.OpVersionManager;

final class SlideItemClickListener implements View.OnClickListener {
    final SlideItemBase owner;

    SlideItemClickListener(SlideItemBase owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The tag must be the SlideItem that buildItems stored; data.title is read without a null
        // check.
        SlideItem data = (SlideItem) v.getTag();
        OpVersionManager.getInstance();
        OpVersionManager.resetValue(data.title);
        if (this.owner.listener != null) {
            this.owner.listener.onItemClick(data);
        }
    }
}
