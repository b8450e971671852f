/*
 * File-system helpers over string paths: existence and size checks, directory creation, recursive
 * deletion, moving, copying, ranged reads, and removal of one book's chapter files under AppPaths
 * directories. Methods doing I/O catch IOException and return false instead of throwing.
 * isInsideDir confines a path to a directory by comparing canonical forms. createFile, renameFile
 * and writeFile create missing parent directories first through ensureParentDir.
 */
package com.torbedor.iReader.util;

import com.torbedor.iReader.app.AppPaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

public final class FileUtil {

    /**
     * A null or empty path counts as absent without touching the file system.
     */
    public static boolean exists(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    /**
     * True when path canonicalises to dir itself or somewhere below it. With dir "/a/b", "/a/b/c"
     * passes, while "/a/bc" and "/a/b/../x" fail. Adding the separator to the prefix is what
     * rejects the sibling "/a/bc". An IOException counts as outside.
     */
    public static boolean isInsideDir(String dir, String path) {
        try {
            String base = new File(dir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return target.equals(base) || target.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    // 文件不存在或长度为0
    public static boolean isEmpty(String path) {
        return !exists(path) || new File(path).length() == 0;
    }

    public static long getFileSize(String path) {
        // A missing file gives 0, the same as an empty one, so size alone can't tell them apart.
        return exists(path) ? new File(path).length() : 0;
    }

    // 不含目录和扩展名的文件名
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // Only a dot after the first character cuts the extension: "a/book.txt" gives "book",
        // ".cfg" stays ".cfg" because its dot is at 0, and "a.b.c" gives "a.b".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public static boolean createDir(String path) {
        File dir = new File(path);
        // An existing directory counts as success, and mkdirs also creates missing ancestors. A
        // plain file at the path makes both checks fail.
        return dir.isDirectory() || dir.mkdirs();
    }

    public static boolean ensureParentDir(String path) {
        File dir = new File(path).getParentFile();
        // A path with no parent part, such as a bare file name, needs no directory and returns
        // true.
        return dir == null || dir.isDirectory() || dir.mkdirs();
    }

    public static boolean createFile(String path) {
        // The result of ensureParentDir is ignored. createNewFile returns false when the file
        // already exists, and it throws, giving false here, when the parent is still missing.
        ensureParentDir(path);
        try {
            return new File(path).createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    // 删除文件或整个目录
    public static boolean delete(String path) {
        if (path == null || path.length() == 0) {
            return false;
        }
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, so only directories recurse.
        // Children are removed first because File.delete only removes empty directories.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child.getPath());
            }
        }
        // If any child could not be removed, the directory stays non-empty and this returns false.
        return file.delete();
    }

    // 在线书的章节文件(<bookId>_<chapId>.cap)和章节列表
    public static void deleteBookFiles(int bookId) {
        // The chapter list goes first. Then every chapter-directory entry whose name starts with
        // the id and an underscore is removed, so book 12 removes "12_3.cap" but not "123_1.cap".
        delete(AppPaths.getChapterListPath(bookId));
        File[] files = new File(AppPaths.getChapterDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().startsWith(bookId + "_")) {
                    file.delete();
                }
            }
        }
    }

    public static boolean renameFile(String from, String to) {
        File src = new File(from);
        if (!src.exists()) {
            return false;
        }
        ensureParentDir(to);
        File dst = new File(to);
        // Any existing target is deleted before the rename, so the source takes its place.
        dst.delete();
        return src.renameTo(dst);
    }

    public static boolean copyFile(String from, String to) {
        try {
            // writeFile closes the input stream. A missing source throws FileNotFoundException
            // from the constructor, and this returns false.
            return writeFile(new FileInputStream(from), to);
        } catch (IOException e) {
            return false;
        }
    }

    // 写入流的全部内容并关闭流
    public static boolean writeFile(InputStream in, String path) {
        // A null stream returns false before any directory or file is created.
        if (in == null) {
            return false;
        }
        ensureParentDir(path);
        // Both streams close when the block ends, including the caller's stream, so it can't be
        // reused. FileOutputStream truncates an existing file.
        try (InputStream is = in; OutputStream os = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                os.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    // 从文件offset处读length字节到buffer[start]
    public static boolean readFile(String path, long offset, int length, byte[] buffer, int start) {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            file.seek(offset);
            // readFully throws EOFException if fewer than length bytes remain after offset, so a
            // short read returns false instead of partial data.
            file.readFully(buffer, start, length);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
