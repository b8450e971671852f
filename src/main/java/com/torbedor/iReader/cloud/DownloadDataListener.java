package com.torbedor.iReader.cloud;

import java.util.ArrayList;

/** The cloud data of the books to restore: loaded (CloudSyncData list, the books asked for), or 0 network error / 1 no data. */
public interface DownloadDataListener {
    void onSyncStatus(int status);

    void onBooksSynced(ArrayList syncData, ArrayList books);
}
