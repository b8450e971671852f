package com.torbedor.iReader.local.sort;

import com.torbedor.iReader.bookshelf.cover.BookFileInfo;

import java.util.Comparator;

/**
 * Folders first, by name; then the files by the sort type ("fileSortType"): 1 name (pinyin), 2
 * date (newest first), 3 size (largest first).
 */
public final class FileComparator implements Comparator {
    private final int sortType;

    public FileComparator(int sortType) {
        this.sortType = sortType;
    }

    public final int compare(Object o1, Object o2) {
        BookFileInfo a = (BookFileInfo) o1;
        BookFileInfo b = (BookFileInfo) o2;
        boolean folder = a.type == 0;
        if (folder != (b.type == 0)) {
            return folder ? -1 : 1;
        }
        if (!folder && sortType == 2 && a.file.lastModified() != b.file.lastModified()) {
            return a.file.lastModified() > b.file.lastModified() ? -1 : 1;
        }
        if (!folder && sortType == 3 && a.file.length() != b.file.length()) {
            return a.file.length() > b.file.length() ? -1 : 1;
        }
        return a.sortKey.compareTo(b.sortKey);
    }
}
