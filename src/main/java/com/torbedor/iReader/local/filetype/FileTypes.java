package com.torbedor.iReader.local.filetype;

/**
 * The file types of the scan menu, as upper-case extensions.
 */
public final class FileTypes {
    /** The image files of the cover path (PopFileTypeMenu's isLocal list). */
    public static final String[] LOCAL_TYPES = { "JPG", "JPEG", "PNG", "GIF", "BMP" };

    /** The menu rows; EBK stands for EBK2 and EBK3. */
    public static final String[] TYPE_NAMES = { "TXT", "EPUB", "UMD", "EBK", "PDF", "CHM", "HTML" };

    /** The extensions of the HTML row. */
    public static final String[] HTML_TYPES = { "HTML", "HTM" };

    /** Every book file that the readers open. */
    public static final String[] TYPE_EXTENSIONS = { "TXT", "EPUB", "UMD", "EBK2", "EBK3", "PDF", "CHM", "HTML", "HTM" };
}
