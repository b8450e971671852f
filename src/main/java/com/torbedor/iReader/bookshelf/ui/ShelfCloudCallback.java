/*
 * Handles actions coming from shelf header messages. Opening a message or a link first hides the
 * edit toolbar when the shelf is in edit mode and then sets the mode to Pub. Messages open in
 * ActivityWebView and links in ActivityOnline. Dispatch parses the message's JSON text and hands
 * the object to WebActionHandler.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.content.Intent;
import android.text.TextUtils;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.head.HeadMsgListener;
import com.torbedor.iReader.bookshelf.head.HeadMsg;
import com.torbedor.iReader.online.download.WebActionHandler;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.online.ui.ActivityWebView;

import org.json.JSONException;
import org.json.JSONObject;

final class ShelfCloudCallback implements HeadMsgListener {

	final ActivityBookShelf shelf;

	ShelfCloudCallback(ActivityBookShelf owner) {
		this.shelf = owner;
	}

	@Override
	public final void onOpenMsg(HeadMsg item) {
		// The toolbar is hidden only when editing and when it exists, but the mode is reset to Pub
		// in every case, so the shelf leaves edit mode before the page opens.
		if (shelf.shelfMode == BookShelfMode.Edit && shelf.toolPop != null) {
        	shelf.toolPop.hide();
        }
		shelf.shelfMode = BookShelfMode.Pub;
		Intent webViewIntent = new Intent(AppUtil.getCurrentActivity(), ActivityWebView.class);
		webViewIntent.putExtra("URL", item.getUrl());
		AppUtil.getCurrentActivity().startActivity(webViewIntent);
	}

	@Override
	public final void onOpenUrl(String url, int id, int nameId) {
		if (shelf.shelfMode == BookShelfMode.Edit && shelf.toolPop != null) {
        	shelf.toolPop.hide();
        }
		shelf.shelfMode = BookShelfMode.Pub;
		// A nameId of -1 opens the page directly. Any other value opens it with navigation.
		if (nameId != -1) {
			ActivityOnline.openWithNavi(url, id, nameId);
		} else {
			ActivityOnline.open(url, id);
		}		
	}


	@Override
	public final void onDispatch(HeadMsg header) {
		// A null header or empty JSON text is ignored, and malformed JSON is printed and dropped,
		// so the handler only receives parsed objects.
		if (header == null || TextUtils.isEmpty(header.json)) {
			return;
		}
		try {
			JSONObject json = new JSONObject(header.json);
			WebActionHandler.getInstance().handle(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
