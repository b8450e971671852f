/*
 * Two outcomes for a caller: onResult with a yes/no flag and an object payload, or onCancel.
 */
package com.torbedor.iReader.ui.extension.dialog;

public interface BackupCallback {
    void onResult(boolean ok, Object payload);

    void onCancel();
}
