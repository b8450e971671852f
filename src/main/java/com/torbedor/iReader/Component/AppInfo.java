package com.torbedor.iReader.Component;

/**
 * A plug-in that the app downloads into its store (the PDF plug-in); packageName is the file the
 * download writes, which the install copies into place.
 */
public abstract class AppInfo extends com.torbedor.iReader.download.store.AppInfo {
    public int iconResId;
    public String packageName;

    AppInfo(String path, byte classifyId, String name) {
        super(classifyId, name);
        packageName = path;
    }

    /** Installed, and this package is newer than the installed one. */
    public abstract boolean hasUpdate();
}
