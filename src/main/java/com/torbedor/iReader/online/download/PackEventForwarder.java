/*
 * Forwards events from ChapterPackTask's second download to the task: type 0 goes to handleStart,
 * type 7 goes to handleComplete, and any other type is ignored.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.net.HttpCallback;

final class PackEventForwarder implements HttpCallback {

    final ChapterPackTask owner;

    PackEventForwarder(ChapterPackTask owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpEvent(int type, Object obj) {
        switch (type) {
        case 0:
            owner.handleStart();
            break;
        case 7:
            owner.handleComplete();
            break;
        }
    }

}
