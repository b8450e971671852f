/*
 * Dispatches messages posted to this Handler by their what code, each carrying an Intent in obj,
 * using the service returned by SdkMainService.l(). Code 11000 hands the Intent back to that
 * service. Code 11001 switches on the Intent's action to handle package installs and removals,
 * bind and unbind requests, notification cancels, install prompts, the SMS shortcut and execute
 * requests, reading and writing rows through the service's y store. Code 11002 reacts to a
 * connectivity change, either making a throttled call or resetting a counter depending on a shared
 * flag.
 */
package com.igexin.sdk;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

import sdk.b.a.a.e.b_2;
import sdk.b.a.a.e.d_2;

final class SdkMessageHandler extends Handler {

	@Override
	public final void handleMessage(Message message) {

		// The cast runs before the what code is checked, so obj must be an Intent or null for
		// every code sent here.
		SdkMainService service = SdkMainService.l();
		Intent intent = (Intent) message.obj;
		if (message.what == 11000) {

			SdkMainService.l().a(intent, false);
		} else if (message.what == 11001) {
			Cursor cursor = null;
			String action = intent.getAction();

			sdk.c.a.c.a.e("GexinMainService", "receive action.");
			int found;
			sdk.b.a.a.b.n taskMessage;
			if ("android.intent.action.PACKAGE_ADDED".equals(action)) {
				sdk.c.a.c.a.c("GexinMainService",
						("a new apk installed " + intent.getDataString()));
				String dataString = intent.getDataString();
				// The data string has the form scheme:package, for example
				// "package:com.example.app": indexOf(":") is 7, so substring(8) gives
				// "com.example.app". Without a colon the name stays null and the branch does
				// nothing.
				String packageName = dataString.indexOf(":") != -1 ? dataString.substring(1 + dataString
						.indexOf(":")) : null;
				if (packageName != null) {
					// found marks that a row keyed APPINSTALL_ plus the package came back; only
					// then is the three-argument y.a call made with the same key, after the cursor
					// is closed.
					found = 0;
					try {
						cursor = service.y.a("table_message2", new String[] { "key" },
								new String[] { ("APPINSTALL_" + packageName) },
								null);

						if (cursor != null && cursor.moveToFirst()) {
							found = 1;

							boolean autoStart;

							String info = cursor.getString(cursor.getColumnIndex("info"));

							try {
								// A malformed info string or a missing is_autostart field counts
								// as false, so the app is not launched but the matched row is
								// still reported and handled.
								autoStart = "true".equalsIgnoreCase(new JSONObject(info).getString("is_autostart"));
							} catch (JSONException jsonException) {
								jsonException.printStackTrace();
								autoStart = false;

							}

							String appid = cursor.getString(cursor.getColumnIndex("appid"));
							String taskId = cursor.getString(cursor.getColumnIndex("taskid"));
							String messageId = cursor.getString(cursor.getColumnIndex("messageid"));
							taskMessage = new sdk.b.a.a.b.n();
							taskMessage.a(appid);
							taskMessage.f(sdk.b.a.a.c.d.m);
							taskMessage.c(messageId);
							taskMessage.d(taskId);
							taskMessage.e("17258000");
							// "10080" is passed for every matched install; "10090" is passed below
							// only when autostart is set.
							SdkMainService.a(taskMessage, "10080");
							if (autoStart) {
								Intent launchIntent = service.getPackageManager()
										.getLaunchIntentForPackage(packageName);

								SdkMainService.a(taskMessage, "10090");
								// When service.b(packageName) is true the launch intent is sent
								// through a PendingIntent created from the service; otherwise
								// startActivity is called directly.
								if (service.b(packageName)) {
									PendingIntent pendingIntent = PendingIntent.getActivity(service,
											0, launchIntent, 134217728);
									try {
										pendingIntent.send();
									} catch (PendingIntent.CanceledException canceledException) {
										canceledException.printStackTrace();
									}
								} else {
									service.startActivity(launchIntent);
								}


							}

						}
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}


					if (found != 0) {
						service.y.a("table_message2", new String[] { "key" },
								new String[] { ("APPINSTALL_" + packageName) });
					}
				}


			} else if ("android.intent.action.PACKAGE_REMOVED".equals(action)) {
				String appId = null;
				String dataString = intent.getDataString();
				if (dataString.indexOf(":") != -1) {
					// The package name after the colon is mapped through SdkMainService.c; a null
					// or empty result is only logged.
					appId = SdkMainService.c(dataString.substring(1 + dataString.indexOf(":")));
					if ((appId != null) && (!"".equals(appId))) {
						service.d(appId);
						sdk.c.a.c.a.c("GexinMainService", ("------- an app unbind ------" + appId));
					} else {
						sdk.c.a.c.a.e("GexinMainService", "appid is null when unbind");
					}

				}


				sdk.c.a.c.a.c("GexinMainService", ("an apk uninstalled " + intent.getDataString()));

			} else if ("com.gexin.action.bind".equals(action)) {

				String appId = intent.getExtras().getString("appID");
				try {
					// The bind request is acted on only when the lookup returns at least one row
					// for the given appID; the return ends handleMessage early, and finally still
					// closes the cursor.
					cursor = service.y.a("table_appinfo", new String[] { "appid" }, new String[] { appId }, null);
					if ((cursor != null) && (cursor.getCount() > 0)) {
						service.e(appId);
					}

					return;
				} catch (Exception exception) {
					exception.printStackTrace();
					return;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}


			} else if ("com.gexin.action.unbind".equals(action)) {
				String appId = intent.getExtras().getString("appID");
				try {
					// Same shape as bind: service.d runs only when the lookup returns at least one
					// row.
					cursor = service.y.a("table_appinfo", new String[] { "appid" }, new String[] { appId }, null);
					if ((cursor != null) && (cursor.getCount() > 0)) {

						service.d(appId);

					}

					return;
				} catch (Exception exception) {
					exception.printStackTrace();
					return;
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}


			} else if (service.getPackageName().equals(action)) {

				// An action equal to the service's package name carries a notification id and
				// follow-up data: the notification is cancelled first, then group, message id,
				// next action id as text and JSON go to service.a; an encoding failure is only
				// logged.
				Bundle extras = intent.getExtras();
				String msgId = extras.getString("msgId");
				String groupId = extras.getString("groupId");
				int nextActionId = extras.getInt("nextActionId");
				int notifId = extras.getInt("notifID");
				String json = extras.getString("jsonobjstr");

				NotificationManager notificationManager = (NotificationManager) service.getSystemService("notification");

				notificationManager.cancel(notifId);

				try {

					service.a(groupId, msgId, String.valueOf(nextActionId), json);
				} catch (UnsupportedEncodingException encodingException) {
					encodingException.printStackTrace();
				}


			} else if ("com.igexin.sdk.action.INSTALL".equals(action)) {

				Bundle extras = intent.getExtras();
				String appId = extras.getString("appId");
				// Only an appId equal to sdk.b.a.a.c.d.l is handled; other install requests are
				// ignored without a log.
				if (sdk.b.a.a.c.d.l.equals(appId)) {
					String appKey = extras.getString("appKey");
					String messageId = extras.getString("messageId");
					String taskId = extras.getString("taskId");
					String msgAddress = extras.getString("msgAddress");

					sdk.b.a.a.b.n installMessage = new sdk.b.a.a.b.n();
					installMessage.a(appId);
					installMessage.f(appKey);
					installMessage.c(messageId);
					installMessage.d(taskId);
					installMessage.e(msgAddress);
					SdkMainService.a(installMessage, "10070");

					// The file at the given uri is handed to an ACTION_VIEW intent with the
					// package-archive MIME type.
					Uri apkUri = Uri.parse(extras.getString("uri"));
					Intent installIntent = new Intent("android.intent.action.VIEW");
					installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive");
					installIntent.setFlags(268435456);
					service.startActivity(installIntent);


				}
			} else if ("com.igexin.sdk.action.mmssms".equals(action)) {

				// The notification is cancelled before the messaging app's conversation list is
				// opened by its MIME type.
				int notifId = intent.getExtras().getInt("notifID");
				NotificationManager notificationManager = (NotificationManager) service
						.getSystemService("notification");

				notificationManager.cancel(notifId);

				Intent smsIntent = new Intent("android.intent.action.MAIN");
				smsIntent.setFlags(872415232);
				smsIntent.setType("vnd.android-dir/mms-sms");
				service.startActivity(smsIntent);
			} else if ("com.igexin.sdk.action.execute".equals(action)) {

				Bundle extras = intent.getExtras();
				String taskId = extras.getString("taskid");

				String messageId = extras.getString("messageid");
				String appId = extras.getString("appid");
				String pkgName = extras.getString("pkgname");
				String jsonStr = extras.getString("jsonobjstr");
				sdk.c.a.c.a.b("GexinSdk", ("ActionReceiver action:com.igexin.sdk.action.execute taskid:" + taskId + " msgid:" + messageId + " pkgname:" + pkgName));
				if (service != null) {
					// The EXEC_ key gates each task id: values go to y.a only when the lookup for
					// the key finds zero rows, so a repeated execute for the same task id starts
					// nothing.
					String key = "EXEC_" + taskId;
					ContentValues values = new ContentValues();
					values.put("taskid", taskId);
					values.put("appid", appId);
					values.put("key", key);
					Time time = new Time();
					time.setToNow();
					// format2445 gives digits with a T separator before the time; the first eight
					// characters keep only year, month and day.
					values.put("createtime", time.format2445()
							.substring(0, 8));
					try {
						cursor = service.y.a("table_message2", new String[] { "key" }, new String[] { key }, null);

						if ((cursor != null) && (cursor.getCount() == 0)) {
							service.y.a("table_message2", values);
							// The service is started with the execute action only when the request
							// names this app's own package and has both a message id and a task
							// id.
							if (pkgName.equals(service.getPackageName())) {
								if ((messageId != null) && (taskId != null)) {
									Intent serviceIntent = new Intent(service.getApplicationContext(), SdkMainService.class);
									serviceIntent.putExtra("action", "com.igexin.sdk.action.execute");
									serviceIntent.putExtra("taskid", taskId);
									serviceIntent.putExtra("messageid", messageId);
									serviceIntent.putExtra("jsonobjstr", jsonStr);
									service.getApplicationContext().startService(serviceIntent);
								}
							}
						}
					} catch (Exception exception) {
						exception.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		} else if (message.what == 11002) {
			if (sdk.c.a.b.d.c() != null) {
				sdk.b.a.a.e.d.a.a().a(sdk.b.a.a.e.d.c.NETWORK_SWITCH);
				sdk.c.a.c.a.e("ConnectivityChangeReceiver", "onReceive");
				if (sdk.b.a.a.c.h.y) {
					// h.E throttles the call to once per 5000 ms: with E at 1000 and now at 4000
					// the gap is 3000, so nothing runs; at 7000 the gap is 6000, E becomes 7000
					// and the call is made.
					if ((System.currentTimeMillis() - sdk.b.a.a.c.h.E) > 5000L) {
						sdk.b.a.a.c.h.E = System.currentTimeMillis();
						if (SdkMainService.l() != null) {
							SdkMainService currentService = SdkMainService.l();
							if ((currentService.b_3 != null)
									&& (SdkMainService.b() != null))
								sdk.c.a.b.d.c().a(sdk.b.a.a.c.d.d, SdkMainService.b(), new sdk.a.a.a.a.a.c(), false, new b_2(currentService));
						}
					}
				} else {
					// When the flag is clear, b.c_3 is reset to zero and, if b_3 and
					// SdkMainService.b() are both present, a d_2 is passed in and d() is called
					// instead.
					sdk.b.a.a.a.b.c_3 = 0L;
					sdk.c.a.c.a.e("ConnectivityChangeReceiver", "onReceive is not Online");
					if (SdkMainService.l() != null) {
						SdkMainService currentService = SdkMainService.l();
						if ((currentService.b_3 != null)
								&& (SdkMainService.b() != null)) {
							sdk.c.a.b.d.c().a(new d_2());
							sdk.c.a.b.d.c().d();
							sdk.c.a.c.a.e("ConnectivityChangeReceiver", "onReceive ReconnectNotifyType");
						}
					}
				}
			}
		} else if (message.what == 11003 && !new d(service).c()) {
		}


	}

}
