package com.torbedor.iReader.setting.task;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.util.FileUtil;

/**
 * Copies the library database iReader.db into dir (backup) or from there back over it (restore).
 * The database is closed first; its next use opens the copied file. A restore then sends 2004.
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
        }
        AppUtil.showToast(!ok ? R.string.backup_fail : backup ? R.string.backup_succ : R.string.restore_succ);
        if (ok && !backup) {
            AppUtil.sendMessage(2004, tag);
        }
    }
}
