/*
 * Parses the server's JSON array of messages into HeadMsg objects and hands the whole list to the
 * attached source in one call. Calls before attach parse the items but drop the result.
 */
package com.torbedor.iReader.bookshelf.head;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/** Turns the server's "Msg" items into header messages for the view it is attached to. */
public final class HeadMsgPresenter {
    private HeadMsgSource source;

    public final void attach(HeadMsgSource source) {
        this.source = source;
    }

    public final void setHeadMsgItems(JSONArray items) {
        ArrayList list = new ArrayList();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.optJSONObject(i);
            // Entries that are not objects, or that lack a non-empty Id, are skipped, so the list
            // can be shorter than the array.
            if (o == null || o.optString("Id").length() == 0) {
                continue;
            }
            HeadMsg msg = new HeadMsg();
            msg.id = o.optString("Id");
            // The defaults here match HeadMsg.prepare: Type 1, Position 1, Page 0, Enable "N". An
            // item with only Id, Title and Url therefore opens the store page url at the first tab
            // with no page.
            msg.type = o.optInt("Type", 1);
            msg.title = o.optString("Title");
            msg.url = o.optString("Url");
            msg.date = o.optString("Date");
            msg.position = o.optInt("Position", 1);
            msg.page = o.optInt("Page", 0);
            msg.enabled = o.optString("Enable", "N");
            msg.json = o.optString("Json");
            list.add(msg);
        }
        // With no source attached, the parsed messages are discarded.
        if (source != null) {
            source.setMessages(list);
        }
    }
}
