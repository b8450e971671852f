/*
 * Gathers usage events in memory and writes them to a daily log file. put() is static and appends
 * under the shared instance's lock, which is the same monitor flush() holds, so an entry is never
 * half written while a flush copies the buffer. Nothing reaches disk until flush() runs. The
 * buffer is emptied only after a write succeeds, so a failed write keeps the entries for the next
 * flush.
 */
package com.torbedor.iReader.collect;

import com.torbedor.iReader.app.AppPaths;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Usage log: put() records "time key=value" lines while collecting is on, flush() appends them to
 * the day's log file in the collect dir.
 */
public final class DataCollector {
    private static final DataCollector instance = new DataCollector();
    private static boolean enabled = true;
    private final StringBuilder pending = new StringBuilder();

    public static DataCollector getInstance() {
        return instance;
    }

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void put(String key, Object value) {
        if (enabled) {
            synchronized (instance) {
                instance.pending.append(System.currentTimeMillis()).append(' ').append(key).append('=')
                        .append(value).append('\n');
            }
        }
    }

    public static String getLogPath(Date day) {
        return AppPaths.getCollectLogDir() + new SimpleDateFormat("yyyyMMdd").format(day) + ".log";
    }

    public synchronized void flush() {
        if (pending.length() == 0) {
            return;
        }
        // The file is named by the day of the flush, not by the day each entry was put.
        File file = new File(getLogPath(new Date()));
        file.getParentFile().mkdirs();
        try {
            FileOutputStream out = new FileOutputStream(file, true);
            out.write(pending.toString().getBytes("UTF-8"));
            out.close();
            pending.setLength(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
