package com.torbedor.iReader.setting.task;

import android.content.SharedPreferences;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Copies the library database iReader.db into dir (backup) or from there back over it (restore).
 * The database is closed first; its next use opens the copied file. The settings (preferences
 * "iReader" and "readSettings") go beside it the same way. A restore then sends 2004.
 */
public final class BackupTask extends Thread {
    private final boolean backup;
    private final String dir;
    private final String tag;

    public BackupTask(boolean backup, String dir, String tag) {
        this.backup = backup;
        this.dir = dir;
        this.tag = tag;
    }

    @Override
    public void run() {
        boolean ok;
        synchronized (BookShelf.getInstance()) {
            String db = BookShelf.getInstance().getDatabase().getPath();
            BookShelf.getInstance().reloadAll();
            ok = backup ? FileUtil.copyFile(db, dir + "iReader.db") : FileUtil.copyFile(dir + "iReader.db", db);
            ok = ok && copySettings("iReader") && copySettings("readSettings");
            ConfigManager.getInstance().reload();
        }
        AppUtil.showToast(!ok ? R.string.backup_fail : backup ? R.string.backup_succ : R.string.restore_succ);
        if (ok && !backup) {
            AppUtil.sendMessage(2004, tag);
        }
    }

    /** Writes the preference file's entries to dir (backup), or puts a saved copy back (restore). */
    @SuppressWarnings("unchecked")
    private boolean copySettings(String name) {
        SharedPreferences prefs = AppUtil.getAppContext().getSharedPreferences(name, 0);
        File file = new File(dir + name + ".settings");
        try {
            if (backup) {
                ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
                out.writeObject(new HashMap<String, Object>(prefs.getAll()));
                out.close();
            } else if (file.exists()) {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
                SharedPreferences.Editor e = prefs.edit().clear();
                for (Map.Entry<String, Object> v : ((Map<String, Object>) in.readObject()).entrySet()) {
                    Object o = v.getValue();
                    if (o instanceof Boolean) e.putBoolean(v.getKey(), (Boolean) o);
                    else if (o instanceof Integer) e.putInt(v.getKey(), (Integer) o);
                    else if (o instanceof Float) e.putFloat(v.getKey(), (Float) o);
                    else e.putString(v.getKey(), (String) o);
                }
                in.close();
                e.commit();
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
