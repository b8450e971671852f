package com.torbedor.iReader.local.files;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * The local files: a folder's books and sub-folders, a scan for books, delete and rename. Hidden
 * files are left out.
 */
public final class LocalFileManager {
    private final ArrayList found = new ArrayList();
    private volatile boolean cancelled;

    /** The sub-folders of dir and its files of the given types. */
    public final ArrayList list(String dir, String[] types) {
        ArrayList items = new ArrayList();
        File[] files = new File(dir).listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            if (!files[i].isHidden() && (files[i].isDirectory() || isType(files[i], types))) {
                items.add(new BookFileInfo(files[i]));
            }
        }
        return items;
    }

    /** Walks dir and its sub-folders for files of the given types until cancel(). */
    public final void scan(File dir, String[] types, ScanCallback callback) {
        File[] files = dir.listFiles();
        for (int i = 0; files != null && i < files.length && !cancelled; i++) {
            if (files[i].isHidden()) {
                continue;
            }
            if (files[i].isDirectory()) {
                scan(files[i], types, callback);
            } else if (isType(files[i], types)) {
                BookFileInfo book = new BookFileInfo(files[i]);
                int count;
                synchronized (found) {
                    found.add(book);
                    count = found.size();
                }
                callback.onScanProgress(book, count);
            }
        }
    }

    /** A copy of the books the scan has found so far. */
    public final ArrayList getFound() {
        synchronized (found) {
            return new ArrayList(found);
        }
    }

    public final void cancel() {
        cancelled = true;
    }

    private static boolean isType(File file, String[] types) {
        String name = file.getName();
        String ext = name.substring(name.lastIndexOf('.') + 1).toUpperCase();
        for (int i = 0; types != null && i < types.length; i++) {
            if (types[i].equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /** Deletes the file (a folder with all it holds) and the book's reading cache. */
    public final boolean deleteFile(String path) {
        FileUtil.delete(AppPaths.getCachePath(path));
        return FileUtil.delete(path);
    }

    /** The reading cache of the old name is dropped with the rename. */
    public final boolean renameFile(String from, String to) {
        FileUtil.delete(AppPaths.getCachePath(from));
        return FileUtil.renameFile(from, to);
    }
}
