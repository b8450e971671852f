package com.torbedor.iReader.local.filetype;

/**
 * Hears the file types (upper-case extensions) picked in the scan menu.
 */
public interface FileTypeListener {
    void onFileTypesSelected(String[] types);
}
