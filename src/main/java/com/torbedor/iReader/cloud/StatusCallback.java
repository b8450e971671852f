package com.torbedor.iReader.cloud;

import java.util.ArrayList;

/** A book list load: 1 started, 2 loaded (books), 3 failed with errorCode 1 network or 2 empty. */
public interface StatusCallback {
    void onStatusChanged(int status, int errorCode, ArrayList books);
}
