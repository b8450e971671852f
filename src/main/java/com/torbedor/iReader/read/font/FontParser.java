/*
 * Finds a font's display name by reading the table directory, locating the 'name' table, then
 * scoring every name record and decoding only records that beat the best score so far. Lower
 * scores win; ties keep the earlier record. The file is opened read-only and closed in every case,
 * and any failure to find a table or a usable name surfaces as an IOException.
 */
package com.torbedor.iReader.read.font;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a TrueType/OpenType font's name from its 'name' table: the full name (id 4, else the
 * family, id 1), Chinese before English, Windows (UTF-16BE) records before Macintosh ones.
 */
public final class FontParser {

    public final String getFontName(String path) throws IOException {
        RandomAccessFile f = new RandomAccessFile(path, "r");
        try {
            // The table count sits at byte 4, after the 4-byte version.
            f.seek(4);
            int tables = f.readUnsignedShort();
            long nameTable = -1;
            for (int i = 0; i < tables; i++) {
                // Table records begin at byte 12 and are 16 bytes each: tag, checksum (skipped),
                // offset, length.
                f.seek(12 + 16 * i);
                byte[] tag = new byte[4];
                f.readFully(tag);
                f.readInt();
                // The offset is an unsigned 32-bit value, kept in a long so large offsets stay
                // positive.
                long offset = f.readInt() & 0xFFFFFFFFL;
                if ("name".equals(new String(tag, "ISO-8859-1"))) nameTable = offset;
            }
            if (nameTable < 0) throw new IOException("no name table");
            // Skips the format field; the string storage offset read next is relative to the table
            // start.
            f.seek(nameTable + 2);
            int count = f.readUnsignedShort();
            long strings = nameTable + f.readUnsignedShort();
            String best = null;
            int bestRank = Integer.MAX_VALUE;
            for (int i = 0; i < count; i++) {
                // Name records follow a 6-byte header, 12 bytes each: platform, encoding
                // (skipped), language, name id, length, offset.
                f.seek(nameTable + 6 + 12 * i);
                int platform = f.readUnsignedShort();
                f.readUnsignedShort();
                int language = f.readUnsignedShort();
                int nameId = f.readUnsignedShort();
                int length = f.readUnsignedShort();
                int offset = f.readUnsignedShort();
                if (nameId != 4 && nameId != 1 || platform != 3 && platform != 1) continue;
                // Example: a Windows full name in language 0x0804 scores 0; a Macintosh family
                // name in language 0x0411 scores 8 + 4 + 2 = 14.
                int rank = (nameId == 4 ? 0 : 8) + (platform == 3 ? 0 : 4)
                        + (language == 0x0804 ? 0 : language == 0x0409 || language == 0 ? 1 : 2);
                if (rank >= bestRank) continue;
                byte[] b = new byte[length];
                f.seek(strings + offset);
                f.readFully(b);
                // Macintosh records are decoded one byte per character.
                best = new String(b, platform == 3 ? "UTF-16BE" : "ISO-8859-1").trim();
                bestRank = rank;
            }
            if (best == null) throw new IOException("no font name");
            return best;
        } finally {
            f.close();
        }
    }
}
