/*
 * Opens an HTML book and lists its chapters so pages can be shown in a WebView. For a CHM, open
 * unpacks the archive into the book's cache folder. It then reads the .hhc contents, or lists the
 * unpacked HTML files when none yield chapters, and takes the first chapter with a path as home. A
 * plain HTML file is its own home, and its folder's HTML files are the chapters. pageFile,
 * getChapterUrl and getCurrentChapter all resolve relative paths against baseDir, so open must run
 * before them. onPointerUp saves the page URL and offsets that the next open restores.
 */
package com.torbedor.iReader.read.Book;

import android.net.Uri;
import android.os.Message;
import android.webkit.WebView;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.filelist.FileItem;
import com.torbedor.iReader.read.Core.Class.PageLocation;

import org.apache.tika.parser.microsoft.chm.ChmExtractor;
import org.apache.tika.parser.microsoft.chm.DirectoryListingEntry;
import org.mozilla.universalchardet.UniversalDetector;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * An HTML file (type 4; its chapters are the HTML files of its folder) or a CHM archive (type 3;
 * unpacked into the cache, its chapters are the entries of its .hhc contents, an entry with
 * sub-entries a folder). Chapters are FileItems whose path is relative to the book's base folder.
 */
public final class HtmlBook extends AbstractBook {
    /**
     * Group 1 is "/" or "" for a closing or opening ul tag, group 2 is a name or local param with
     * its value in group 3, and a bare match is an object's end.
     */
    private static final Pattern TOC = Pattern.compile(
            "<(/?)ul|<param\\s+name=\"(name|local)\"\\s+value=\"([^\"]*)\"|</object>", Pattern.CASE_INSENSITIVE);
    ArrayList chapters = new ArrayList();
    /**
     * Always ends with "/", so relative paths are appended directly.
     */
    String baseDir;
    String homePath;

    public HtmlBook(String path) {
        super(path);
        this.bookInfo.type = BookFileInfo.getFileType(path);
    }

    @Override
    public final int open() {
        sendStatus(400);
        try {
            File file = new File(bookInfo.filePath);
            if (bookInfo.type == 3) {
                // Each CHM unpacks into its own cache folder, given by AppPaths for the book's
                // path.
                baseDir = AppPaths.getCachePath(bookInfo.filePath) + "/";
                String toc = extractChm(file);
                if (toc != null) {
                    readToc(readFile(baseDir + toc));
                }
                // No .hhc, or contents without entries, falls back to the unpacked HTML files by
                // name.
                if (chapters.isEmpty()) {
                    listPages(new File(baseDir));
                }
                homePath = null;
                // TOC entries without a Local have a null path and are skipped when choosing the
                // home page.
                for (Object item : chapters) {
                    homePath = ((FileItem) item).getPath();
                    if (homePath != null) {
                        break;
                    }
                }
            } else {
                baseDir = file.getParent() + "/";
                homePath = file.getName();
                listPages(file.getParentFile());
            }
            // A missing home page, or a book file that is missing or not a plain file, reports 402
            // instead of opening.
            if (homePath == null || !file.isFile()) {
                sendStatus(402);
                return -1;
            }
            if (bookInfo.charset == null) {
                // A detected charset is kept on the book record, so later opens skip detection.
                bookInfo.charset = UniversalDetector.detectCharset(new File(pageFile(homePath)));
            }
        } catch (Exception e) {
            sendStatus(402);
            return -1;
        }
        setOpened(true);
        String url = bookInfo.readPosition;
        boolean saved = url != null && url.startsWith("file://") && new File(pageFile(Uri.decode(url.substring(7)))).isFile();
        // The location is delivered with message 401. Without a saved position, the home page
        // opens at offset 0,0.
        deliver(Message.obtain(null, 401, saved ? new PageLocation(url, bookInfo.readOffsetX, bookInfo.readOffsetY)
                : new PageLocation(getHomeUrl(), 0.0F, 0.0F)));
        return 0;
    }

    /** Unpacks every file of the archive into baseDir; returns the name of its contents (.hhc), or null. */
    private String extractChm(File file) throws Exception {
        // Entries are extracted after this stream is closed, so extraction relies on the extractor
        // holding the archive from when it was built.
        InputStream in = new FileInputStream(file);
        ChmExtractor chm;
        try {
            chm = new ChmExtractor(in);
        } finally {
            in.close();
        }
        String toc = null;
        for (DirectoryListingEntry entry : chm.getChmDirList().getDirectoryListingEntryList()) {
            String name = entry.getName();
            // Only entries named "/" plus at least one character are written. Directory entries
            // and names starting "/#" or "/$" are skipped.
            if (name.length() < 2 || name.charAt(0) != '/' || name.endsWith("/") || name.charAt(1) == '#' || name.charAt(1) == '$') {
                continue;
            }
            File out = new File(baseDir + name.substring(1));
            // An entry whose canonical target falls outside baseDir is not written.
            if (!out.getCanonicalPath().startsWith(new File(baseDir).getCanonicalPath() + File.separator)) {
                continue;
            }
            out.getParentFile().mkdirs();
            FileOutputStream os = new FileOutputStream(out);
            try {
                os.write(chm.extractChmEntry(entry));
            } finally {
                os.close();
            }
            // The first .hhc among the written entries, in listing order, is taken as the
            // contents.
            if (toc == null && name.toLowerCase().endsWith(".hhc")) {
                toc = name.substring(1);
            }
        }
        return toc;
    }

    private static String readFile(String path) throws Exception {
        String charset = UniversalDetector.detectCharset(new File(path));
        // Falls back to GBK when no charset is detected.
        return new String(Files.readAllBytes(new File(path).toPath()), charset == null ? "GBK" : charset);
    }

    /** The sitemap's entries in order: Name and Local of each object; an entry followed by a list is a folder. */
    private void readToc(String text) {
        Matcher m = TOC.matcher(text);
        String name = null;
        String local = null;
        FileItem last = null;
        while (m.find()) {
            // Any ul tag clears last. An opening ul right after an entry first marks that entry as
            // a folder, so a later ul cannot mark it again.
            if (m.group(1) != null) {
                if (m.group(1).length() == 0 && last != null) {
                    last.setFolder(true);
                }
                last = null;
            } else if (m.group(2) != null) {
                if (m.group(2).equalsIgnoreCase("name")) {
                    name = m.group(3);
                } else {
                    local = m.group(3);
                }
            } else if (name != null) {
                // A Local such as "book.chm::/a/b.htm" becomes "a/b.htm". A Local without "::" is
                // kept as it is, null included.
                int inner = local == null ? -1 : local.indexOf("::");
                last = new FileItem(name, inner < 0 ? local : local.substring(inner + 2).replaceFirst("^/", ""));
                chapters.add(last);
                name = null;
                local = null;
            }
        }
    }

    /** The HTML files of a folder, by name. */
    private void listPages(File dir) {
        // A folder that can't be listed adds no chapters.
        String[] names = dir.list();
        if (names == null) {
            return;
        }
        Arrays.sort(names);
        for (String name : names) {
            String lower = name.toLowerCase();
            if (lower.endsWith(".htm") || lower.endsWith(".html")) {
                chapters.add(new FileItem(name, name));
            }
        }
    }

    private String pageFile(String path) {
        // Absolute paths stay as they are. The "#anchor" part is removed so pages compare by file
        // alone.
        String file = path.startsWith("/") ? path : baseDir + path;
        int anchor = file.indexOf('#');
        return anchor < 0 ? file : file.substring(0, anchor);
    }

    public final String getHomeUrl() {
        return getChapterUrl(homePath);
    }

    public final String getChapterUrl(String path) {
        // Returns null for a null path. That happens through getHomeUrl when homePath is null.
        return path == null ? null : "file://" + (path.startsWith("/") ? path : baseDir + path);
    }

    /** The chapter of the page that the view shows, or null. */
    public final FileItem getCurrentChapter(WebView view) {
        // Only file URLs can match. The decoded file is compared with each chapter's resolved
        // file, and the first match wins.
        String url = view.getUrl();
        if (url != null && url.startsWith("file://")) {
            String file = pageFile(Uri.decode(url.substring(7)));
            for (Object item : chapters) {
                String path = ((FileItem) item).getPath();
                if (path != null && pageFile(path).equals(file)) {
                    return (FileItem) item;
                }
            }
        }
        return null;
    }

    @Override
    public final ArrayList getChapterList() {
        return chapters;
    }

    /** Keeps the page and its scroll position, so the book reopens there. */
    @Override
    public final void onPointerUp(Object view, float x, float y) {
        if (isOpened()) {
            // Saved only after a successful open, so a failed or closed book keeps its old
            // position.
            bookInfo.readPosition = ((WebView) view).getUrl();
            bookInfo.readOffsetX = x;
            bookInfo.readOffsetY = y;
        }
        super.onPointerUp(view, x, y);
    }
}
