/*
 * Opens the target of a side menu item. The shelf view snaps back first. For a non-null item, the
 * badge address is cleared and the item's value, matched by prefix ignoring case, picks the
 * destination: a web page, the market, plugins, the location feature, the barcode scanner or the
 * account experience screen.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.ActivityPlugin;
import com.torbedor.iReader.account.ui.AccountExperienceActivity;
import com.torbedor.iReader.bookshelf.SideLeft.OnSlideItemClickListener;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItem;
import com.torbedor.iReader.market.MarketActivity;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.thirdplatform.barcode.ui.CaptureActivity;
import com.torbedor.iReader.util.ScreenUtil;

final class SideMenuItemListener implements OnSlideItemClickListener {

	final ActivityBookShelf shelf;

	SideMenuItemListener(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onItemClick(SlideItem item) {
		shelf.bookShelfView.snapToEdge();
		// A null item only snaps the shelf back; a null or empty value also clears the badge but
		// opens nothing.
		if (item != null) {
			item.badgeUrl = "";
			if (item.value == null || item.value.equals("")) {

			} else {
				String val = item.value.toLowerCase();
				if (val.startsWith("http://")) {
					// Web pages and the market and plugin screens start for a result, while the
					// barcode and experience screens use plain startActivity; all but the location
					// feature use the push-left transition.
					Intent intent = new Intent(shelf, ActivityOnline.class);
					intent.putExtra("url", item.value);
					intent.putExtra("naviIndex", 0);
					shelf.startActivityForResult(intent, 4098);
					ScreenUtil.overrideTransition(shelf, R.anim.push_left_in, R.anim.push_left_out);
				} else if (val.startsWith("local://soft")) {
					Intent intent = new Intent(shelf, MarketActivity.class);
					shelf.startActivityForResult(intent, 7);
					ScreenUtil.overrideTransition(shelf, R.anim.push_left_in, R.anim.push_left_out);
				} else if (val.startsWith("local://plugin")) {
					Intent intent = new Intent(shelf, ActivityPlugin.class);
					shelf.startActivityForResult(intent, 7);
					ScreenUtil.overrideTransition(shelf, R.anim.push_left_in, R.anim.push_left_out);
				} else if (val.startsWith("local://lbs")) {
					shelf.openLbs();
				} else if (val.startsWith("local://barcode")) {
					Intent intent = new Intent(shelf, CaptureActivity.class);
					shelf.startActivity(intent);
					ScreenUtil.overrideTransition(shelf, R.anim.push_left_in, R.anim.push_left_out);
				} else if (val.startsWith("local://experience")) {
					Intent intent = new Intent(shelf, AccountExperienceActivity.class);
					shelf.startActivity(intent);
					ScreenUtil.overrideTransition(shelf, R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
	}
}
