/*
 * Notified by TaskEventListener after a finished download's file is found.
 */
package com.torbedor.iReader.cloud;

public interface SyncCallback {
    void onComplete();
}
