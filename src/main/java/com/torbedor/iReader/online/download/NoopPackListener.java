package com.torbedor.iReader.online.download;

import com.torbedor.iReader.net.HttpCallback;

final class NoopPackListener implements HttpCallback {

    final ChapterTask owner;

    /**
     * Every HTTP event is ignored.
     */
    @Override
    public final void onHttpEvent(int type, Object obj) {
    }

    NoopPackListener(ChapterTask owner) {
        this.owner = owner;
    }
}
