package com.torbedor.iReader.cloud;

/** A restore run: 1 started, 3 a book is restored. */
public interface CloudUploadTask {
    void onRestoreStatus(int status);
}
