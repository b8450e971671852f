/*
 * Lazily created single instance; getInstance is synchronized, so concurrent first calls share one
 * manager.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.online.BaseDownloadManager;

/** 预先缓存后面的章节; cacheMaxNum 为服务器允许预取的章数 */
public final class ChapterPreloadManager extends BaseDownloadManager {
    private static ChapterPreloadManager instance;
    /**
     * Set through setCacheMaxNum, with no range check.
     */
    int cacheMaxNum;

    public static synchronized ChapterPreloadManager getInstance() {
        if (instance == null) {
            instance = new ChapterPreloadManager();
        }
        return instance;
    }

    public final void setCacheMaxNum(int num) {
        cacheMaxNum = num;
    }
}
