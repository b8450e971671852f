/*
 * Checks the CRC-guarded file store: data saved with Common.FileSaveDataCRC loads back unchanged
 * with result 0. After the first byte of the file is overwritten, the load returns -1.
 */
package com.torbedor.iReader.JNI;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void crcFileRefusesChangedData() throws Exception {
        String path = new File(dir.getRoot(), "ireader2.db").getPath();
        byte[] data = "UserName=u\r\nPassword=p".getBytes("UTF-8");
        assertEquals(0, Common.FileSaveDataCRC(path, data, data.length));
        byte[] read = new byte[data.length];
        assertEquals(0, Common.FileLoadDataCRC(path, read, read.length));
        assertEquals("UserName=u\r\nPassword=p", new String(read, "UTF-8"));
        // The file is opened without seeking, so the 'X' lands on byte 0.
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        file.write('X');
        file.close();
        assertEquals(-1, Common.FileLoadDataCRC(path, read, read.length));
    }
}
