/*
 * Callback for the cover download in ChapterPackTask.run; it keeps a reference to the owning task
 * and takes no action on any event.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.net.HttpCallback;

final class NoopPackListener implements HttpCallback {

    final ChapterPackTask owner;

    @Override
    public final void onHttpEvent(int type, Object obj) {
    }

    NoopPackListener(ChapterPackTask owner) {
        this.owner = owner;
    }
}
