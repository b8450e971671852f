package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.online.download.PendingDownloadManager;

/**
 * Once per start of the app: installs the bundled books, their covers and the themes (each only
 * when its bundled version is new), reads the side menu's configuration and takes up the unfinished
 * book downloads (shelf rows with downstatus <> 0).
 */
public final class ShelfInitHelper {
    private static ShelfInitHelper instance;

    private ShelfInitHelper() {
        InternalResourceLoader loader = InternalResourceLoader.getInstance();
        loader.loadInternalBooks();
        loader.installBooks();
        loader.installThemes();
        SlideConfig.getInstance().loadConfig();
        PendingDownloadManager.getInstance().loadRecords();
    }

    public static synchronized ShelfInitHelper getInstance() {
        if (instance == null) {
            instance = new ShelfInitHelper();
        }
        return instance;
    }
}
