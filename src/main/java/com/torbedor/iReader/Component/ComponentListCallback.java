/*
 * Turns the reply of a skin or font list request into download-store entries, and reports failure
 * as message 127 carrying the type.
 */
package com.torbedor.iReader.Component;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.net.HttpCallback;

import org.json.JSONException;

/** The reply of a skin or font list request. */
final class ComponentListCallback implements HttpCallback {
    private final int type;

    ComponentListCallback(int type) {
        this.type = type;
    }

    @Override
    public final void onHttpEvent(int event, Object data) {
        try {
            // Event 5 carries the list body as a String, and event 0 is a failed request; any
            // other event is ignored.
            if (event == 5) {
                ComponentManager.addComponents(type, (String) data);
            } else if (event == 0) {
                AppUtil.sendMessage(127, Integer.valueOf(type));
            }
        } catch (JSONException e) {
            // A body that is not a valid list counts as a failure, so the screen gets the same
            // message as for a failed request.
            AppUtil.sendMessage(127, Integer.valueOf(type));
        }
    }
}
