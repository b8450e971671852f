/*
 * Builds every storage path from one root fixed when the class loads: Device.getSdCardPath()
 * followed by iReader/. Directory getters return strings ending in a slash, so callers append file
 * names directly. A book's cache files share one base name, made from the hashCode of its path,
 * and differ only in their extensions. Chapter and download files put bookId and chapterId in
 * their names, and idPart reads them back.
 */
package com.torbedor.iReader.app;

/**
 * Every file path of the app, under one root on external storage. Directories end with "/".
 * Chapter files of online books are named bookId_chapterId.cap (chapter ids 0-based).
 */
public final class AppPaths {
    /**
     * Computed once at class load, so the paths keep this root even if the storage path later
     * changes.
     */
    private static final String ROOT = Device.getSdCardPath() + "iReader/";

    public static String getBaseDir() {
        return ROOT;
    }

    public static String getDataDir() {
        return ROOT + "data/";
    }

    public static String getBookDir() {
        return ROOT + "books/";
    }

    public static String getPdfBookDir() {
        return getBookDir() + "pdf/";
    }

    public static String getCoverDir() {
        return ROOT + "covers/";
    }

    public static String getPdfCoverDir() {
        return getCoverDir() + "pdf/";
    }

    public static String getCacheDir() {
        return ROOT + "cache/";
    }

    public static String getChapterDir() {
        return ROOT + "chapter/";
    }

    public static String getUpdateDir() {
        return ROOT + "download/";
    }

    public static String getThemeDir() {
        return ROOT + "theme/";
    }

    public static String getSkinDir() {
        return getThemeDir() + "skin/";
    }

    public static String getFontDir() {
        return ROOT + "font/";
    }

    public static String getSlideDir() {
        return ROOT + "slide/";
    }

    public static String getSplashDir() {
        return ROOT + "splash/";
    }

    public static String getRecommendDir() {
        return ROOT + "recommend/";
    }

    public static String getCollectLogDir() {
        return ROOT + "collect/";
    }

    public static String getBackupPath() {
        return ROOT + "backup/";
    }

    public static String getImageDir() {
        return ROOT + "image/";
    }

    public static String getIconDir() {
        return ROOT + "icon/";
    }

    public static String getMarketDir() {
        return ROOT + "market/";
    }

    public static String getMarketCacheDir() {
        return getMarketDir() + "cache/";
    }

    public static String getPdfPluginDir() {
        return ROOT + "plugin/";
    }

    public static String getPdfPluginPath() {
        return getPdfPluginDir() + "pdf/";
    }

    public static String getApkPath(String fileName) {
        return getUpdateDir() + fileName;
    }

    public static String getDownloadPath(int bookId, int chapterId) {
        // Uses the same bookId_chapterId naming as chapter files, but in the download directory
        // and with the extension .ebk3.
        return getUpdateDir() + bookId + "_" + chapterId + ".ebk3";
    }

    /** File that a download writes before it is complete. */
    public static String getTempPath(String path) {
        return path + ".tmp";
    }

    /** Base name of a book's reading cache; the readers append ".cache". */
    public static String getCachePath(String bookPath) {
        // Two book paths with equal hashCode share a cache base name, and a negative hash gives a
        // name beginning with a minus sign, as in cache/-123.
        return getCacheDir() + bookPath.hashCode();
    }

    public static String getBinPath(String bookPath) {
        return getCachePath(bookPath) + ".bin";
    }

    public static String getDstHtmlPath(String bookPath) {
        return getCachePath(bookPath) + ".html";
    }

    public static String getIndexPath(String bookPath) {
        return getCachePath(bookPath) + ".idx";
    }

    /** HTML version lying beside a text book: same name, extension .html. */
    public static String getHtmlPath(String bookPath) {
        int dot = bookPath.lastIndexOf('.');
        // The dot counts only when it lies after the last slash, so a dot in a folder name is not
        // taken for an extension: /a.b/book gives /a.b/book.html, and /a/book.txt gives
        // /a/book.html.
        return (dot > bookPath.lastIndexOf('/') ? bookPath.substring(0, dot) : bookPath) + ".html";
    }

    public static String getCoverPath(String bookPath) {
        return getCoverDir() + bookPath.hashCode();
    }

    public static String getBookDirPath(String bookPath) {
        // Keeps the trailing slash; for a path with no slash, lastIndexOf returns -1 and no folder
        // is left.
        return bookPath.substring(0, bookPath.lastIndexOf('/') + 1);
    }

    public static String getBookDataDir(int bookId) {
        return getChapterDir() + bookId + "/";
    }

    public static String getChapterListPath(int bookId) {
        return getBookDataDir(bookId) + "chapters.xml";
    }

    public static String getChapterPath(int bookId, int chapterId) {
        // Follows the bookId_chapterId.ext pattern that getBookIdFromPath and getChapterIdFromPath
        // parse.
        return getChapterDir() + bookId + "_" + chapterId + ".cap";
    }

    public static String getPackTempPath(int bookId, int chapterId) {
        return getChapterDir() + bookId + "_" + chapterId + ".pack";
    }

    /** A download key that is a chapter path of an online book. */
    public static boolean isBookKey(String key) {
        // Only the prefix is checked, so any file under the chapter directory counts, the .pack
        // files included.
        return key != null && key.startsWith(getChapterDir());
    }

    public static int getBookIdFromPath(String path) {
        return idPart(path, 0);
    }

    public static int getChapterIdFromPath(String path) {
        return idPart(path, 1);
    }

    /** Part i of the name bookId_chapterId.ext, or -1. */
    private static int idPart(String path, int i) {
        // The name is cut at its first dot and split on underscores: 12_3.cap gives 12 for part 0
        // and 3 for part 1.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.indexOf('.');
        String[] parts = (dot < 0 ? name : name.substring(0, dot)).split("_");
        try {
            // A name without an underscore has no part 1, and the index error lands in the same
            // catch as a non-number, so both give -1.
            return Integer.parseInt(parts[i]);
        } catch (Exception e) {
            return -1;
        }
    }

    /** Book name from a path or file name: no folder, no extension, no 《》. */
    public static String getBookName(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // dot > 0 leaves whole a name whose only dot is its first character, such as .txt.
        if (dot > 0) {
            name = name.substring(0, dot);
        }
        // The corner brackets are stripped only when both are present: 《Title》 becomes Title,
        // while 《Title stays as it is.
        if (name.startsWith("\u300a") && name.endsWith("\u300b") && name.length() > 1) {
            name = name.substring(1, name.length() - 1);
        }
        return name;
    }

    public static String getLegalFileName(String name) {
        // Each backslash, slash, colon, star, question mark, double quote, angle bracket, bar or
        // whitespace character becomes an underscore.
        return name.replaceAll("[\\\\/:*?\"<>|\\s]", "_");
    }

    /** The name as the inside of a JSON string. */
    public static String encodeName(String name) {
        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again; null gives an empty name.
        return name == null ? "" : name.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    public static String getUserId(String userName) {
        // Per-user id and token files sit directly in the root, named after the user with .uid and
        // .tk.
        return getBaseDir() + userName + ".uid";
    }

    public static String getUserToken(String userName) {
        return getBaseDir() + userName + ".tk";
    }
}
