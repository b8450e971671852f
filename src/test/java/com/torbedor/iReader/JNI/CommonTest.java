package com.torbedor.iReader.JNI;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CommonTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void detectsGbkAndUtf8() throws Exception {
        String text = "　　第一章　天色已晚，城门外的小路上行人渐少。他背着书箱，一步一步走向远处的村庄，心里想着家中的老母亲和那盏昏黄的油灯。\r\n";
        File gbk = dir.newFile("gbk.txt");
        File utf8 = dir.newFile("utf8.txt");
        Files.write(gbk.toPath(), (text + text + text).getBytes("GBK"));
        Files.write(utf8.toPath(), (text + text + text).getBytes("UTF-8"));
        assertEquals("GBK", Common.detectCharset(gbk.getPath()));
        assertEquals("UTF-8", Common.detectCharset(utf8.getPath()));
    }

    @Test
    public void crcFileRefusesChangedData() throws Exception {
        String path = new File(dir.getRoot(), "ireader2.db").getPath();
        byte[] data = "UserName=u\r\nPassword=p".getBytes("UTF-8");
        assertEquals(0, Common.FileSaveDataCRC(path, data, data.length));
        byte[] read = new byte[data.length];
        assertEquals(0, Common.FileLoadDataCRC(path, read, read.length));
        assertEquals("UserName=u\r\nPassword=p", new String(read, "UTF-8"));
        RandomAccessFile file = new RandomAccessFile(path, "rw");
        file.write('X');
        file.close();
        assertEquals(-1, Common.FileLoadDataCRC(path, read, read.length));
    }
}
