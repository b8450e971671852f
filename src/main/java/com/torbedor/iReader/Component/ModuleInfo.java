package com.torbedor.iReader.Component;

import com.torbedor.iReader.download.store.AppInfo;

/** A skin or a font from the server list (ComponentManager); imageIcon is its preview's URL. */
public class ModuleInfo extends AppInfo {
    public int versionCode;
    private final String path;

    public ModuleInfo(String path, byte classifyId, String name, String icon) {
        super(classifyId, name);
        this.path = path;
        imageIcon = icon;
    }

    /** The preview picture, kept beside the downloaded file. */
    public String getPreviewPath() {
        return path + ".jpg";
    }
}
