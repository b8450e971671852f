package com.torbedor.iReader.app;

/** Told when the user cancels a progress dialog, with the object the dialog was shown with. */
public interface DialogCallback {
    void onConfirm(Object tag);
}
