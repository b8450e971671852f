package com.torbedor.iReader.Component;

/** A skin (classify 2): a zip that ActivitySkin installs into the skin dir. */
public final class SkinInfo extends ModuleInfo {
    public SkinInfo(String path, byte classifyId, String name, String preview) {
        super(path, classifyId, name, preview);
    }
}
