/*
 * Turns the server's action-list response into queued work for ServerActionHandler. The response
 * text is parsed as JSON, and each name in its "Actions" array is matched against a payload of the
 * same key under "Data". Recognised queued actions are wrapped as {"Action": name, "Data":
 * payload} and appended to the owner's actionQueue. AutoExp and Platforms are applied on the spot
 * instead. Once parsing ends, processNextAction is called so the owner starts draining the queue
 * one item at a time.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.text.TextUtils;

import com.torbedor.iReader.account.ReadExpManager;
import com.torbedor.iReader.net.HttpCallback;
import com.torbedor.iReader.thirdplatform.PlatformManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ActionDataCallback implements HttpCallback {

	/**
	 * Handler whose actionQueue is filled here and whose processNextAction drains it.
	 */
	final ServerActionHandler owner;

	ActionDataCallback(ServerActionHandler owner) {
		this.owner = owner;
	}

	@Override
	public final void onHttpEvent(final int EVENT_ID, final Object params) {

		// Only event 5 is handled; any other event id falls through and does nothing.
		switch (EVENT_ID) {
			case 5:
				String text = (String) params;
				// An empty body skips parsing and also skips processNextAction, so nothing already
				// queued is started from here.
				if (!TextUtils.isEmpty(text)) {
					try {
						// 解析
						JSONObject json = new JSONObject( text );
						JSONObject data;
						JSONArray actions = json.optJSONArray("Actions");
						// A missing "Actions" array gives SIZE 0, so no actions are queued.
						final int SIZE = actions == null ? 0 : actions.length();
						// Unlike "Actions", "Data" is mandatory: if it is missing, getJSONObject
						// throws and the loop is skipped.
						data = json.getJSONObject("Data");
						String action;
						// Queue order follows the "Actions" array, and a name listed twice is
						// queued twice. For example, Actions ["Msg","Plus"] with Data holding only
						// "Msg" queues just the Msg item.
						for (int i = 0; i < SIZE; i++) {
							action = (String) actions.get(i);
							if (TextUtils.isEmpty(action))
								continue; // ignore empty action.
							if (action.equals("Plus")) {
								JSONObject plus = data.optJSONObject("Plus");
								if (null != plus) {
									JSONObject act = new JSONObject();
									act.put("Action", "Plus");
									act.put("Data", plus);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("SoftUpdate")) {
								JSONObject update = data.optJSONObject("SoftUpdate");
								if (null != update) {
									JSONObject act = new JSONObject();
									act.put("Action", "SoftUpdate");
									act.put("Data", update);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("Msg")) {
								JSONObject msgs = data.optJSONObject("Msg");
								if (null != msgs) {
									JSONObject act = new JSONObject();
									act.put("Action", "Msg");
									act.put("Data", msgs);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("ShelfSlide")) {
								JSONObject slider = data.optJSONObject("ShelfSlide");
								if (null != slider) {
									JSONObject act = new JSONObject();
									act.put("Action", "ShelfSlide");
									act.put("Data", slider);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("CheckBookUpdateOnline")) {
								JSONObject update = data.optJSONObject("CheckBookUpdateOnline");
								if (null != update) {
									JSONObject act = new JSONObject();
									act.put("Action", "CheckBookUpdateOnline");
									act.put("Data", update);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("ShelfPop")) {
								JSONObject shelfrec = data.optJSONObject("ShelfPop");
								if (null != shelfrec) {
									JSONObject act = new JSONObject();
									act.put("Action", "ShelfPop");
									act.put("Data", shelfrec);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("Splash")) {
								JSONObject splash = data.optJSONObject("Splash");
								if (null != splash) {
									JSONObject act = new JSONObject();
									act.put("Action", "Splash");
									act.put("Data", splash);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("ShelfCollect")) {
								JSONObject collect = data.optJSONObject("ShelfCollect");
								if (null != collect) {
									JSONObject act = new JSONObject();
									act.put("Action", "ShelfCollect");
									act.put("Data", collect);
									owner.actionQueue.addLast(act);
								}
							}
							else if (action.equals("DataCollect")) {
								JSONObject collect = data.optJSONObject("DataCollect");
								if (null != collect) {
									JSONObject act = new JSONObject();
									act.put("Action", "DataCollect");
									act.put("Data", collect);
									owner.actionQueue.addLast(act);
								}
							} else if (action.equals("AutoExp")) {
								// AutoExp is not queued; its AutoExpTime (0 when absent) goes
								// straight to ReadExpManager.
								JSONObject autoexp = data.optJSONObject("AutoExp");
								if (null != autoexp)
									ReadExpManager.getInstance().setAutoUpload(autoexp.optInt("AutoExpTime", 0));
							} else if (action.equals("Platforms")) {
								JSONObject platforms = data.optJSONObject("Platforms");
								if (null != platforms) {
									// Push and location platform names fall back to built-in
									// defaults when the keys are absent.
									String push = platforms.optString("Push", "igexin");
									String lbs = platforms.optString("Lbs", "baidu");
									PlatformManager.getInstance().setLbsPlatform(lbs);
									PlatformManager.getInstance().setPushPlatform(push);
								}
							}
						}

					} catch (JSONException e) {
					}
					owner.processNextAction();
				}

		}
	}
}
