/*
 * Serializable record of an app's name, download url, version and size, whose equality depends on
 * the name alone.
 */
package com.torbedor.iReader.market;

import java.io.Serializable;

public final class AppItem implements Serializable {
    public String name;
    public int size;
    public String url;
    public String version;

    public AppItem(String name) {
        this.name = name;
    }

    public AppItem(String url, String name, String version, int size) {
        this.url = url;
        this.name = name;
        this.size = size;
        this.version = version;
    }

    @Override // java.lang.Object
    public final boolean equals(Object o) {
        if (o instanceof AppItem) {
            AppItem item = (AppItem) o;
            return this.name.equals(item.name);
        }
        return false;
    }
}
