/*
 * Maps the download's HttpTask events onto the manager: event 0 asks the listener to fall back
 * through loadExperience, event 7 lets notifyExpData deliver the data, and other events are
 * ignored.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.net.HttpCallback;

/** The experience download: 7 the cache file is written, 0 it failed. */
final class UserExpCallback implements HttpCallback {
    final ReadExpManager owner;

    UserExpCallback(ReadExpManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpEvent(int event, Object data) {
        switch (event) {
        case 0:
            if (owner.listener != null) {
                owner.listener.loadExperience();
            }
            break;
        case 7:
            owner.notifyExpData();
            break;
        }
    }
}
