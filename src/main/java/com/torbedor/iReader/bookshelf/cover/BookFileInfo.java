/*
 * Describes a file, a directory or a bare name for a file browser. It classifies files by
 * extension into type codes and derives a display name and an ICU sort key. setFile fills the
 * fields from a File. The name-only constructor sets type -1, which the query methods treat as
 * having no file. getFileType and getFormatType both return a second, separate set of format
 * codes, so those codes must not be mixed with type.
 */
package com.torbedor.iReader.bookshelf.cover;

import com.torbedor.iReader.JNI.icu;

import java.io.File;
import java.io.Serializable;

public final class BookFileInfo implements Serializable {
    public int formatType;
    public String displayName;
    public File file;
    public int fileCount;
    public boolean hidden;
    public String extension;
    public String sortKey;
    /**
     * Type code set by setFile: 0 for an existing directory, 1 for an unknown extension, other
     * values by extension. The name-only constructor sets -1. A File that does not exist leaves
     * type and extension unchanged.
     */
    public int type;
    public boolean selected;

    /**
     * Name-only entry: type -1 makes isFile, isDirectory and getAbsolutePath skip the file field,
     * which stays null.
     */
    public BookFileInfo(String name) {
        this.displayName = name;
        this.type = -1;
        this.hidden = false;
    }

    public BookFileInfo(File f) {
        setFile(f);
        this.hidden = false;
    }

    public static final int getFileType(String filename) {
        // 11 is the result for any extension not matched below.
        int type = 11;
        File tmpFile = new File(filename);
        String ext = tmpFile.getName();
        // With no dot the whole file name is compared as the extension, so a file named pdf maps
        // to 12.
        int pos = ext.lastIndexOf('.');
        if (-1 != pos) {
            ext = ext.substring(pos + 1);
        }
        ext = ext.toLowerCase();
        if (ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html")) {
            type = 4;
        } else if (ext.equalsIgnoreCase("chm")) {
            type = 3;
        } else if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text")) {
            type = 1;
        } else if (ext.equalsIgnoreCase("umd")) {
            type = 2;
        } else if (ext.equalsIgnoreCase("epub")) {
            type = 5;
        } else if (ext.equalsIgnoreCase("ebk2")) {
            type = 8;
        } else if (ext.equalsIgnoreCase("pdf")) {
            type = 12;
        } else if (ext.equalsIgnoreCase("ebk3")) {
            // For ebk3 the full lower-cased name is tested: a name containing oo gives 10, any
            // other name gives 9. Example: zoo.ebk3 gives 10 and a.ebk3 gives 9.
            String lowerName = tmpFile.getName().toLowerCase();
            if (lowerName.indexOf("oo") >= 0) {
                type = 10;
            } else if (lowerName.indexOf("ff") >= 0) {
                type = 9;
            } else {
                type = 9;
            }
        }
        return type;
    }

    /**
     * displayName is set from the full name first. It is trimmed of its extension only for
     * existing files, and the sort key is computed last from the final name.
     */
    public final void setFile(File file) {
        this.file = file;
        this.displayName = this.file.getName();
        // Existing directories take the else branch and existing files are classified. Missing
        // paths fall through and change neither type nor extension.
        if (!this.file.exists() || !this.file.isDirectory()) {
            if (this.file.exists()) {
                String ext = this.file.getName();
                int pos = ext.lastIndexOf('.');
                if (-1 != pos) {
                    ext = ext.substring(pos + 1);
                }
                ext = ext.toLowerCase();
                if (ext.equalsIgnoreCase("htm") || ext.equalsIgnoreCase("html")) {
                    this.type = 3;
                } else if (ext.equals("chm")) {
                    this.type = 2;
                } else if (ext.equalsIgnoreCase("txt") || ext.equalsIgnoreCase("text")) {
                    this.type = 4;
                } else if (ext.equalsIgnoreCase("umd")) {
                    this.type = 5;
                } else if (ext.equalsIgnoreCase("jpg") || ext.equalsIgnoreCase("png") || ext.equalsIgnoreCase("gif") || ext.equalsIgnoreCase("bmp") || ext.equalsIgnoreCase("jpeg")) {
                    this.type = 6;
                } else if (ext.equalsIgnoreCase("pdb") || ext.equalsIgnoreCase("prc") || ext.equalsIgnoreCase("mobi")) {
                    this.type = 7;
                } else if (ext.equalsIgnoreCase("xml") || ext.equalsIgnoreCase("xhtml")) {
                    this.type = 9;
                } else if (ext.equals("epub")) {
                    this.type = 10;
                } else if (ext.equalsIgnoreCase("ebk2")) {
                    this.type = 8;
                } else if (ext.equalsIgnoreCase("ebk3")) {
                    this.type = 11;
                } else if (ext.equalsIgnoreCase("zip")) {
                    this.type = 20;
                } else if (ext.equalsIgnoreCase("pdf")) {
                    this.type = 12;
                } else {
                    this.type = 1;
                }
                this.extension = ext;
                // Example: notes.txt gives type 4, extension txt and displayName notes, while a
                // file named .hidden ends with an empty displayName.
                int dotPos = this.displayName.lastIndexOf(".");
                if (dotPos >= 0) {
                    this.displayName = this.displayName.substring(0, dotPos);
                }
            }
        } else {
            this.type = 0;
            // listFiles returns null for a directory it cannot list, and then fileCount keeps its
            // previous value.
            File[] subFiles = this.file.listFiles();
            if (subFiles != null) {
                this.fileCount = subFiles.length;
            }
        }
        // The sort key comes from the native icu helper. The name-only constructor never calls
        // setFile, so sortKey stays null there.
        this.sortKey = icu.getSortKey(this.displayName);
    }

    public final boolean isFile() {
        // Checking -1 first means the null file of a name-only entry is never touched.
        return this.type == -1 ? false : this.file.isFile();
    }

    public final boolean isDirectory() {
        return this.type == -1 ? false : this.file.isDirectory();
    }

    public final boolean isChm() {
        return this.type == 2;
    }

    public final boolean isHtm() {
        return this.type == 3;
    }

    public final boolean isPdb() {
        return this.type == 7;
    }

    public final boolean isPdf() {
        return this.type == 12;
    }

    public final boolean isNone() {
        return this.type == -1;
    }

    /**
     * True only for an existing plain file whose type is not the zip code 20.
     */
    public final boolean isFileNotZip() {
        boolean isZip;
        if (this.type == 20) {
            isZip = true;
        } else {
            isZip = false;
        }
        if (isZip || !isFile()) {
            return false;
        }
        return true;
    }

    public final int getFormatType() {
        int type;
        // Maps setFile's type codes onto getFileType's codes. Example: type 4 (txt) gives 1, the
        // same value getFileType returns for txt. Types with no mapping, including directories and
        // images, give 11.
        if (2 == this.type) {
            type = 3;
        } else if (3 == this.type) {
            type = 4;
        } else if (4 == this.type) {
            type = 1;
        } else if (5 == this.type) {
            type = 2;
        } else if (10 == this.type) {
            type = 5;
        } else if (8 == this.type) {
            type = 8;
        } else if (8 == this.type) {
            type = 8;
        } else if (11 == this.type) {
            type = 9;
        } else if (12 == this.type) {
            type = 12;
        } else {
            type = 11;
        }
        return type;
    }

    public final String getParentPath() {
        String filepath = getAbsolutePath();
        // Keeps the trailing slash: /sdcard/books/a.txt gives /sdcard/books/. For a name-only
        // entry the path is empty, lastIndexOf returns -1, and the result is empty.
        return filepath.substring(0, filepath.lastIndexOf("/") + 1);
    }

    public final String getAbsolutePath() {
        // Returns an empty string instead of touching the null file of a name-only entry.
        if (this.type == -1) {
            return "";
        }
        return this.file.getAbsolutePath();
    }
}
