/*
 * STAND-IN: EBK3 is a closed book format whose parser lived in a native library that can't be had.
 * This stand-in reads the EBK3 form that the stub server serves instead: a zip whose entries are the
 * book's chapters as XHTML pages, each named by its chapter counted from 0 ("0.xhtml", "1.xhtml",
 * ...), its title the page's <title>; a chapter downloaded on its own (bookId_chapter.cap) is one such
 * page. a() writes the chapter cache through EpubParser's chapter writer, the text records pointing
 * into the entries as FileZip serves them; append() adds a downloaded page as the chapter's entry.
 */
package com.torbedor.iReader.JNI;

import com.torbedor.iReader.app.AppPaths;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class FileEbk3 {
    private final String path;

    public FileEbk3(String path) {
        this.path = path;
    }

    /** Writes the version-4 chapter cache at cacheBase + ".cache", chapters in order; none if the file can't be read. */
    public void a(String cacheBase) {
        File cache = new File(cacheBase + ".cache");
        try (ZipFile zip = new ZipFile(path)) {
            TreeMap<Integer, Integer> chapters = chapters(zip);
            List<? extends ZipEntry> entries = FileZip.listEntries(zip);
            cache.getParentFile().mkdirs();
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(cache)))) {
                out.writeInt(4);
                for (int chapter : chapters.keySet()) {
                    int id = chapters.get(chapter);
                    byte[] page = zip.getInputStream(entries.get(id)).readAllBytes();
                    Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(new String(page, StandardCharsets.UTF_8));
                    EpubParser.writeChapter(out, page, (long) id << 32, src -> null, chapter, 1, 0, title.find() ? title.group(1) : "", 2);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            cache.delete();
        }
    }

    /** The chapters the file holds, counted from 0. */
    public int[] e() {
        try (ZipFile zip = new ZipFile(path)) {
            return chapters(zip).keySet().stream().mapToInt(Integer::intValue).toArray();
        } catch (IOException e) {
            return new int[0];
        }
    }

    /** Chapter number to entry id. */
    private static TreeMap<Integer, Integer> chapters(ZipFile zip) {
        TreeMap<Integer, Integer> chapters = new TreeMap<Integer, Integer>();
        List<? extends ZipEntry> entries = FileZip.listEntries(zip);
        for (int i = 0; i < entries.size(); i++) {
            String name = entries.get(i).getName();
            if (name.matches("[0-9]+\\.xhtml")) {
                chapters.put(Integer.parseInt(name.substring(0, name.indexOf('.'))), i);
            }
        }
        return chapters;
    }

    /**
     * Adds the downloaded chapter page (bookId_chapter.cap) to the book as that chapter's entry, after
     * the entries it has, and drops the book's cache, so that the next load holds it.
     */
    public static void append(String file, String downloaded, String indexPath, int bookId) {
        int chapter = AppPaths.getChapterIdFromPath(downloaded);
        File temp = new File(file + ".tmp");
        try (ZipFile zip = new ZipFile(file); ZipOutputStream out = new ZipOutputStream(new FileOutputStream(temp))) {
            for (ZipEntry entry : FileZip.listEntries(zip)) {
                if (!entry.getName().equals(chapter + ".xhtml")) {
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(zip.getInputStream(entry).readAllBytes());
                }
            }
            out.putNextEntry(new ZipEntry(chapter + ".xhtml"));
            out.write(Files.readAllBytes(new File(downloaded).toPath()));
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return;
        }
        temp.renameTo(new File(file));
        new File(AppPaths.getCachePath(file) + ".cache").delete();
    }
}
