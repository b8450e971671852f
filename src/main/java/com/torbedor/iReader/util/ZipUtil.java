/*
 * Zip helpers that pack a file or directory tree into an archive, extract an archive into a
 * directory, and read the first entry of an in-memory zip. Extraction checks each entry to stay
 * inside the destination. All three use copy for byte transfer. The extracting method is an
 * instance method, so it needs a ZipUtil object.
 */
package com.torbedor.iReader.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public final class ZipUtil {

    // 把文件或目录压缩成zipPath
    public static void zip(String srcPath, String zipPath) throws IOException {
        File src = new File(srcPath);
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipPath));
        try {
            // Entry names start with the source's own name, so zipping directory "books" that
            // holds "a.txt" gives entry "books/a.txt".
            add(out, src, src.getName());
        } finally {
            out.close();
        }
    }

    private static void add(ZipOutputStream out, File file, String name) throws IOException {
        // Only directories have non-null listFiles. They recurse and get no entry of their own, so
        // an empty directory leaves nothing in the archive.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                add(out, child, name + "/" + child.getName());
            }
            return;
        }
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            copy(in, out);
        } finally {
            in.close();
        }
        out.closeEntry();
    }

    // 把zipPath中的全部文件解压到destDir
    public boolean unzip(String zipPath, String destDir) {
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipPath))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
                File file = new File(destDir, entry.getName());
                // The resolved path is checked before anything is written. A name like "../x"
                // stops the whole extraction and returns false, and files already written stay.
                if (!FileUtil.isInsideDir(destDir, file.getPath())) {
                    throw new IOException("entry outside destination: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                // Parents are created because an entry can arrive without a separate directory
                // entry.
                file.getParentFile().mkdirs();
                OutputStream out = new FileOutputStream(file);
                try {
                    // Reading stops at the end of the current entry, so copy writes only this
                    // entry.
                    copy(in, out);
                } finally {
                    out.close();
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // zip数据中第一个文件的内容
    public static byte[] unzip(byte[] data) throws IOException {
        ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(data));
        try {
            // Only the first entry is read and any others are ignored. An archive with no entries
            // throws.
            if (in.getNextEntry() == null) {
                throw new IOException("empty zip");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Stops on -1 at end of stream, which for a ZipInputStream is the end of the current
        // entry.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
