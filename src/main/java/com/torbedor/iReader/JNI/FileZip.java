package com.torbedor.iReader.JNI;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Serves the entries of a zip (pages as EpubParser.served gives them) or the blocks of a UMD book, unpacked, by id. */
public final class FileZip implements NativePageSource {
    private final int type;
    private ZipFile zip;
    private List<? extends ZipEntry> entries;
    private RandomAccessFile file;
    private long fileId = -1;

    public FileZip(String path, int type) throws IOException {
        this.type = type;
        if (type == FileType.TYPE_ZIPFILE) {
            zip = new ZipFile(path);
            entries = listEntries(zip);
        } else {
            file = new RandomAccessFile(path, "r");
        }
    }

    /** Entry ids as FileZip and EpubParser count them: the order of the zip's directory. */
    public static List<? extends ZipEntry> listEntries(ZipFile zip) {
        return Collections.list(zip.entries());
    }

    @Override
    public long getFileId() {
        return fileId;
    }

    @Override
    public long getBaseOffset() {
        return fileId << 32;
    }

    @Override
    public ByteBuffer mapBuffer(long offset) {
        fileId = offset >>> 32;
        try {
            if (type == FileType.TYPE_ZIPFILE)
                return ByteBuffer.wrap(EpubParser.served(zip.getInputStream(entries.get((int) fileId)).readAllBytes()));
            // a UMD block follows '$', an int and the int length of the whole block (LE); an EBK2
            // block starts at the id and its zlib stream ends by itself
            byte[] packed;
            if (type == FileType.TYPE_EBK2) {
                file.seek(fileId);
                packed = new byte[(int) Math.min(file.length() - fileId, 131072)];
            } else {
                file.seek(fileId - 4);
                packed = new byte[Integer.reverseBytes(file.readInt()) - 9];
            }
            file.readFully(packed);
            Inflater inflater = new Inflater();
            inflater.setInput(packed);
            byte[] out = new byte[65536];
            int n = inflater.inflate(out);
            inflater.end();
            return ByteBuffer.wrap(out, 0, n).slice();
        } catch (Exception e) {
            e.printStackTrace();
            return ByteBuffer.allocate(0);
        }
    }

    public void close() {
        try {
            if (zip != null)
                zip.close();
            if (file != null)
                file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
