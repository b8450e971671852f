package com.torbedor.iReader.Component;

/** A font (classify 3): a font file in the font dir, where TypefaceManager finds it. */
public final class FontAppInfo extends ModuleInfo {
    public FontAppInfo(String path, byte classifyId, String name, String preview) {
        super(path, classifyId, name, preview);
    }
}
