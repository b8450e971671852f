package com.torbedor.iReader.cloud;

/** A delete from the cloud: 1 started, 2 done, 3 failed. */
public interface DeleteBooksListener {
    void onDeleteStatus(int status);
}
