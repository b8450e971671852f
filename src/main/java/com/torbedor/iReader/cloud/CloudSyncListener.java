package com.torbedor.iReader.cloud;

/** The bind check: 1 checking, 2 bound, 3 not bound (bind page in CloudBookSync.downloadUrl), 4 network error. */
public interface CloudSyncListener {
    void onSyncStatus(int status);
}
