/*
 * Entry points for sharing text. share opens either a system chooser on very old Android releases
 * or the app's image menu, whose pick ShareChooserListener handles. clearOauthTokens forgets the
 * stored login for both platforms. hasMmsApp decides whether the menu includes the messaging
 * entry.
 */
package com.torbedor.iReader.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Parcelable;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

import java.util.ArrayList;
import java.util.List;

public final class ShareUtils {
	/**
	 * Both type arrays and both icon arrays list their entries in matching order; the short pair
	 * omits the middle entry.
	 */
	public static final Object[] platformTypes = { 1, 3, 10 };
	public static final int[] platformIcons = { R.drawable.share_logo_sina, R.drawable.share_logo_mms, R.drawable.share_logo_other };

	public static final Object[] shortPlatformTypes = { 1, 10 };
	public static final int[] shortPlatformIcons = { R.drawable.share_logo_sina, R.drawable.share_logo_other };

	public static void clearOauthTokens(Context context) {
		SharedPreferences prefer = context.getSharedPreferences("weibo",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefer.edit();
		// Empty strings and zero expiries overwrite the Sina and QQ keys in the "weibo" file that
		// ShareAccount reads; commit writes synchronously.
		editor.putString("SINA_ACCESS_TOKEN", "");
		editor.putString("SINA_REMIND_IN", "");
		editor.putLong("SINA_EXPIRES_IN", 0L);
		editor.putString("SINA_UID", "");
		
		editor.putString("QQ_ACCESS_TOKEN", "");
		editor.putLong("QQ_EXPIRES_IN", 0L);
		editor.putString("QQ_OPEN_ID", "");
		editor.putString("QQ_OPEN_KEY", "");
		editor.commit();
	}

	/** Shares from the activity in front; the menu keeps its own title. */
	public static void share(String text, String title, String picUrl, String suffix, boolean autoPic) {
		share(text, AppUtil.getCurrentActivity(), picUrl, suffix, autoPic);
	}

	public static void share(final String text, final Activity activity, final String picUrl, final String suffix, final boolean autoPic) {
		// API level 8 is the dividing line: below it a plain chooser is built directly, with no
		// in-app menu.
		if (Build.VERSION.SDK_INT < 8) {
			Intent intent = new Intent("android.intent.action.SEND");
			intent.setType("text/plain");
			PackageManager manager = activity.getPackageManager();
			List resList = manager.queryIntentActivities(intent, 0);
			if (resList.isEmpty())
				return;
			List intentList = new ArrayList();
			for (Object object : resList) {
				ResolveInfo resolveInfo = (ResolveInfo) object;
				Intent mediaIntent = new Intent("android.intent.action.SEND");
				mediaIntent.setType("text/plain");
				ActivityInfo info = resolveInfo.activityInfo;
				mediaIntent.putExtra("android.intent.extra.SUBJECT", AppUtil.getString(R.string.share_title));
				// Only bluetooth is filtered here, by package or activity name; mms apps stay in
				// the list and task affinity is not checked.
				if (info.packageName.contains("bluetooth") || info.name.contains("bluetooth"))
					continue;
				mediaIntent.putExtra("android.intent.extra.TEXT", text);
				mediaIntent.setPackage(info.packageName);
				intentList.add(mediaIntent);
			}
			// The first remaining app is the chooser's target, and the others are passed as
			// INITIAL_INTENTS so that all of them appear.
			Intent chooserIntent = Intent.createChooser((Intent) intentList.remove(0), AppUtil.getString(R.string.choose_title));
			if (chooserIntent == null)
				return;
			chooserIntent.putExtra("android.intent.extra.INITIAL_INTENTS", (Parcelable[]) intentList.toArray(new Parcelable[0]));
			try {
				activity.startActivity(chooserIntent);
			} catch (ActivityNotFoundException e) {
			}
		} else {
			final MenuDialog shareDialog = new MenuDialog(activity);
			// The full item set is used only when hasMmsApp finds a messaging app; otherwise the
			// short set is shown.
			shareDialog.showImageMenu(AppUtil.getString(R.string.high_line_share), hasMmsApp(activity) ? PopupMenuFactory.shareItems()
					: PopupMenuFactory.shareShortItems(), new ShareChooserListener(shareDialog, activity, text, picUrl, suffix, autoPic));
		}

	}

	private static boolean hasMmsApp(Activity activity) {
		// A null activity counts as no messaging app.
		if (activity == null)
			return false;
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		List resList = activity.getPackageManager().queryIntentActivities(intent, 0);
		if (!resList.isEmpty()) {
			for (Object object2 : resList) {
				ResolveInfo resolveInfo = (ResolveInfo) object2;
				ActivityInfo info = resolveInfo.activityInfo;
				// Same test as ShareChooserListener case 3: "mms" in the package, activity name or
				// task affinity; the first hit returns true.
				if (info.packageName.contains("mms") || info.name.contains("mms") || (info.taskAffinity != null && info.taskAffinity.contains("mms")))
					return true;
			}
		}
		return false;
	}
}
