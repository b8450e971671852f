/*
 * Handles a pick in the share menu built by ShareUtils.share, closing the menu first. Item ids 1
 * and 2 open a ShareDialog with that id as shareType. Id 3 sends the text straight to an app
 * matched as "mms". Id 4 opens a system chooser over every text-sharing app except those matched
 * as bluetooth or mms. A failed start of the chooser is ignored.
 */
package com.torbedor.iReader.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.OnMenuItemClickListener;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;

import java.util.ArrayList;
import java.util.List;

final class ShareChooserListener implements OnMenuItemClickListener {
	private final MenuDialog shareDialog;
	private final Activity activity;
	private final String text, picUrl, suffix;
	private final boolean autoPic;

	ShareChooserListener(MenuDialog dialog, Activity activity, String text, String picUrl, String suffix, boolean autoPic) {
		shareDialog = dialog;
		this.activity = activity;
		this.text = text;
		this.picUrl = picUrl;
		this.suffix = suffix;
		this.autoPic = autoPic;
	}

	@Override
	public final void onTabMenuClick(MenuItem item) {
		shareDialog.dismiss();
		switch (item.id) {
		case 1:
		case 2:
			new ShareDialog(activity, item.id, text, picUrl, suffix, autoPic).show();
			break;
		case 3:
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");

			PackageManager manager = activity.getPackageManager();
			List resList = manager.queryIntentActivities(intent, 0);
			if (!resList.isEmpty()) {
				List intentList = new ArrayList();
				for (Object object1 : resList) {
					ResolveInfo resolveInfo = (ResolveInfo) object1;
					ActivityInfo info = resolveInfo.activityInfo;
					// Apps are skipped until one whose package, activity name or task affinity
					// contains "mms"; only that first match is used, and the loop ends at the
					// break below.
					if (!info.packageName.contains("mms") && !info.name.contains("mms") && (info.taskAffinity == null || !info.taskAffinity.contains("mms")))
						continue;
					Intent mediaIntent = new Intent("android.intent.action.SEND");
					mediaIntent.setType("text/plain");

					mediaIntent.putExtra("android.intent.extra.TEXT", text);
					mediaIntent.setPackage(info.packageName);
					intentList.add(mediaIntent);

					// intentList holds just the one intent, so removing it leaves INITIAL_INTENTS
					// empty and the chooser lists that intent's target only.
					Intent chooserIntent = Intent.createChooser((Intent) intentList.remove(0), AppUtil.getString(R.string.choose_title));
					if (chooserIntent != null) {
						chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) intentList.toArray(new Parcelable[0]));
						try {
							activity.startActivity(chooserIntent);
						} catch (ActivityNotFoundException e) {
						}
					}
					break;
				}
			}
			break;
		case 4:
			String s1 = text;
			Intent intent1 = new Intent("android.intent.action.SEND");
			intent1.setType("text/plain");
			PackageManager manager1 = activity.getPackageManager();
			List resList1 = manager1.queryIntentActivities(intent1, 0);
			if (!resList1.isEmpty()) {
				List intentList = new ArrayList();
				for (Object object2 : resList1) {
					ResolveInfo resolveInfo1 = (ResolveInfo) object2;

					Intent mediaIntent = new Intent("android.intent.action.SEND");
					mediaIntent.setType("text/plain");
					ActivityInfo info = resolveInfo1.activityInfo;
					mediaIntent.putExtra("android.intent.extra.SUBJECT", AppUtil.getString(R.string.share_title));
					// This is the same three-field test as case 3, inverted: bluetooth and mms
					// apps are skipped, and every other text-sharing app becomes its own targeted
					// intent.
					if (info.packageName.contains("bluetooth") || info.name.contains("bluetooth")
							|| (info.taskAffinity != null && info.taskAffinity.contains("bluetooth"))) {
						continue;
					}
					if (info.packageName.contains("mms") || info.name.contains("mms") || (info.taskAffinity != null && info.taskAffinity.contains("mms"))) {
						continue;
					}
					mediaIntent.putExtra("android.intent.extra.TEXT", s1);
					mediaIntent.setPackage(info.packageName);
					intentList.add(mediaIntent);
				}

				// With no app left there is nothing to offer, and remove(0) below would have no
				// element, so the case ends here.
				if (intentList.isEmpty())
					break;
				// The first intent becomes the chooser's main target and the rest go in
				// INITIAL_INTENTS, so each remaining app is listed; for example, apps A, B and C
				// give target A with initial intents B and C.
				Intent chooserIntent = Intent.createChooser((Intent) intentList.remove(0), AppUtil.getString(R.string.choose_title));
				if (chooserIntent != null) {
					chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) intentList.toArray(new Parcelable[0]));
					try {
						activity.startActivity(chooserIntent);
					} catch (ActivityNotFoundException e) {
					}
				}
			}
			break;
		}

	}
}
