/*
 * Zips a folder that holds a small text file and a binary file in a subfolder, unzips it into
 * another folder, and checks that both files come back byte for byte. The folder's own name
 * becomes the top level inside the archive, so the files reappear under out/skin.
 */
package com.torbedor.iReader.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZipUtilTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void folderSurvivesZipAndUnzip() throws Exception {
        File src = dir.newFolder("skin");
        new File(src, "img").mkdirs();
        byte[] a = "主题配置".getBytes("UTF-8");
        // The binary file is 70000 bytes, more than 65536, with values that wrap as i * 31 is cast
        // to a byte. For example, i = 9 gives 279, which is stored as 23.
        byte[] b = new byte[70000];
        for (int i = 0; i < b.length; i++) b[i] = (byte) (i * 31);
        Files.write(new File(src, "theme.xml").toPath(), a);
        Files.write(new File(src, "img/bg.png").toPath(), b);
        String zip = new File(dir.getRoot(), "skin.zip").getPath();
        // zip is static, while unzip is called on an instance and reports success as a boolean.
        ZipUtil.zip(src.getPath(), zip);
        File out = dir.newFolder("out");
        // The destination is given with a trailing slash.
        assertTrue(new ZipUtil().unzip(zip, out.getPath() + "/"));
        // Entries keep the source folder's name, so they land under out/skin.
        assertArrayEquals(a, Files.readAllBytes(new File(out, "skin/theme.xml").toPath()));
        assertArrayEquals(b, Files.readAllBytes(new File(out, "skin/img/bg.png").toPath()));
    }
}
