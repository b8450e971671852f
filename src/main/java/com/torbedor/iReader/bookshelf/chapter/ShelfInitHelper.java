package com.torbedor.iReader.bookshelf.chapter;

/**
 * Once per start of the app: installs the bundled books, their covers and the themes (each only
 * when its bundled version is new), and reads the side menu's configuration.
 */
public final class ShelfInitHelper {
    private static ShelfInitHelper instance;

    private ShelfInitHelper() {
        InternalResourceLoader loader = InternalResourceLoader.getInstance();
        loader.loadInternalBooks();
        loader.installBooks();
        loader.installThemes();
        SlideConfig.getInstance().loadConfig();
    }

    public static synchronized ShelfInitHelper getInstance() {
        if (instance == null) {
            instance = new ShelfInitHelper();
        }
        return instance;
    }
}
