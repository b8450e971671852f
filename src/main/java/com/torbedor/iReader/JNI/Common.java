package com.torbedor.iReader.JNI;

import org.mozilla.universalchardet.UniversalDetector;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** Charset detection, files kept with a CRC, and the keyed data encoding of stored records. */
public final class Common {
    /**
     * Names as TextLoader switches on them. The GB family is read as GBK; text the detector can't
     * place (plain ASCII too) is taken as GBK, which reads ASCII unchanged.
     */
    public static String detectCharset(String path) {
        String charset = null;
        try {
            InputStream in = new FileInputStream(path);
            UniversalDetector detector = new UniversalDetector();
            byte[] buf = new byte[8192];
            int n;
            for (int total = 0; total < 1 << 20 && !detector.isDone() && (n = in.read(buf)) > 0; total += n)
                detector.handleData(buf, 0, n);
            in.close();
            detector.dataEnd();
            charset = detector.getDetectedCharset();
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (charset == null || charset.equals("GB18030") || charset.equals("US-ASCII"))
            return "GBK";
        if (charset.equals("SHIFT_JIS"))
            return "Shift_JIS";
        return charset;
    }

    private static int crc16(byte[] data, int n) {
        int crc = 0xffff;
        for (int i = 0; i < n; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int k = 0; k < 8; k++)
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
        }
        return crc & 0xffff;
    }

    /** Writes n bytes of data and their 2-byte CRC; -1 on failure. */
    public static int FileSaveDataCRC(String path, byte[] data, int n) {
        try {
            FileOutputStream out = new FileOutputStream(path);
            int crc = crc16(data, n);
            out.write(data, 0, n);
            out.write(new byte[] { (byte) (crc >> 8), (byte) crc });
            out.close();
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Reads n bytes into data; -1 when the file is short or its CRC does not match. */
    public static int FileLoadDataCRC(String path, byte[] data, int n) {
        try {
            RandomAccessFile in = new RandomAccessFile(path, "r");
            try {
                in.readFully(data, 0, n);
                return in.readUnsignedShort() == crc16(data, n) ? 0 : -1;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return -1;
        }
    }

    /** Scrambles n bytes in place with the key; DataDecode with the same key undoes it. */
    public static void DataEncode(byte[] data, int n, int key) {
        for (int i = 0; i < n; i++)
            data[i] ^= (byte) ((key >>> ((i & 3) << 3)) + i);
    }

    public static void DataDecode(byte[] data, int n, int key) {
        DataEncode(data, n, key);
    }
}
