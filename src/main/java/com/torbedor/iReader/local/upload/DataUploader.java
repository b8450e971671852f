package com.torbedor.iReader.local.upload;

import com.torbedor.iReader.collect.DataCollector;

import java.io.File;
import java.util.Date;

/**
 * Ends an upload of the usage logs in dir: the days before today have been sent and are removed
 * unless keep is set; today's log goes on.
 */
public final class DataUploader {
    public void upload(String dir, boolean keep) {
        File[] files = new File(dir).listFiles();
        String today = new File(DataCollector.getLogPath(new Date())).getName();
        for (int i = 0; !keep && files != null && i < files.length; i++) {
            if (!files[i].getName().equals(today)) {
                files[i].delete();
            }
        }
    }
}
