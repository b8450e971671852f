package com.torbedor.iReader.app;

/** What a plug-in is given of the app: where installed plug-ins live. */
public final class PlugPlatform {
    public String getPlugDir(String name) {
        return AppPaths.getBaseDir() + "plug/" + name + "/";
    }
}
