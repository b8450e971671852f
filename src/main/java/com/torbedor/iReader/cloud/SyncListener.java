/*
 * Receives a loaded book list, and progress as current out of total.
 */
package com.torbedor.iReader.cloud;

import java.util.ArrayList;

public interface SyncListener {
    void onBooksLoaded(ArrayList list);
    void onProgress(int current, int total);
}
