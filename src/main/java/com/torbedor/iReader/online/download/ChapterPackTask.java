/*
 * Downloads one range of a book's chapters as a zip archive and writes each entry into its own
 * chapter file, then chains further requests until the range is covered. requestPack must run
 * before start: it builds the request URL and records the range. run fetches a cover if it is
 * absent, unzips the archive, and starts a second download into savePath when that file does not
 * exist yet. It then either asks PackDownloadManager to continue from maxDownloaded, or reports
 * completion through savePack. Completion is reported once the archive held an "end" entry and
 * savePath exists, and PackEventForwarder lets handleComplete report it when the second download
 * finishes after run.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.online.OnlineTask;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

//处理每个Pack逻辑
public final class ChapterPackTask extends OnlineTask {
    /**
     * First chapter of the range, 0-based; requestPack adds 1 when it writes the value into the
     * URL.
     */
    private int startChapter;
    /**
     * Last chapter of the range, 0-based; run compares maxDownloaded against it to decide whether
     * to continue.
     */
    private int endChapter;
    String savePath;
    private String url;
    /**
     * True once the file at savePath exists, either seen in run or set by handleComplete.
     */
    boolean isCached = false;
    /**
     * Second download into savePath; run creates it only when savePath is missing and no loader
     * exists yet.
     */
    HttpTask packLoader;
    private HttpTask coverLoader;
    /**
     * 用来记录加压Pack是否正确, 正确否则清空
     */
    boolean unzipOk = false;
    int bookId;
    /**
     * Pack 有记录断点逻辑，这个为最后一本记录位置
     */
    private int maxDownloaded;

    int totalChapters;

    /**
     * Removes this task's temp path from the manager's queue before posting message 119.
     */
    @Override
    protected final void onStarted() {
        super.onStarted();
        PackDownloadManager.getInstance().removeTask(request.filePath);
        AppUtil.sendEmptyMessage(119);
    }

    /**
     * 整个Pack结束标志
     */
    private boolean packEnded = false;

    /**
     * For start 0 and end 9 the URL gets bookId=...&startChapID=1&endChapID=10. The fields set
     * here are read by run, and by restartTask when it builds the next task.
     */
    public final void requestPack(int bookId, int totalChapters, int start, int end, String url, String desPath, String tmp_path) {
        StringBuffer param = new StringBuffer();
        param.append("bookId=" + bookId);
        param.append("&startChapID=" + (start + 1));
        param.append("&endChapID=" + (end + 1));
        String url2 = url;
        // indexOf > 0 means a "?" at position 0 is treated as absent and another "?" is added.
        if (url2.indexOf("?") > 0) {
            url2 += "&" + param.toString();
        } else {
            url2 += "?" + param.toString();
        }
        super.init(UrlBuilder.build(url2), tmp_path, 0, true);
        this.totalChapters = totalChapters;
        this.packEnded = false;
        this.url = url;
        this.bookId = bookId;
        this.startChapter = start;
        this.endChapter = end;
        this.savePath = desPath;
        this.maxDownloaded = startChapter;
        // Deletes any old archive at the temp path so the download starts from an empty file.
        FileUtil.delete(tmp_path);
    }

    /**
     * Returns true only when at least one non-"end" entry was written and no exception occurred,
     * so an archive holding only "end" yields false. Entry names are read as "<bid>_<cid>.cap"
     * with a 1-based cid; a name in any other form throws, and the outer catch turns that into
     * false.
     */
    private boolean unzip(String zipFilePath, String unZipDir) {
        boolean retZ = false;
        boolean retG = true;
        try {
            File file = new File(zipFilePath);
            InputStream in = new FileInputStream(file);
            ZipInputStream formZip = new ZipInputStream(in);
            byte[] buf = new byte[1024 * 8];
            ZipEntry entrys = null;
            int len;
            while ((entrys = formZip.getNextEntry()) != null) {
                String entryName = entrys.getName();
                // The "end" entry marks the last archive of the series; it carries no chapter
                // data.
                if (entryName.equalsIgnoreCase("end"))// Pack文件结束
                {
                    packEnded = true;
                    continue;
                }
                if (!unZipDir.endsWith("/"))
                    unZipDir += File.separator;
                // For "12_5.cap" this gives bid 12 and cid 5, and the data goes to chapter index 4
                // of book 12.
                String tmp[] = entryName.split("_");
                int bid = Integer.parseInt(tmp[0]);
                int cid = Integer.parseInt(tmp[1].substring(0, tmp[1].indexOf(".cap")));
                // Tracks the highest cid seen; run passes it on as the next start index when the
                // range is not finished.
                if (cid >= maxDownloaded)
                    maxDownloaded = cid;
                String chapPathTmp = AppPaths.getChapterPath(bid, cid - 1);
                File newFile = null;
                try {
                    newFile = new File(chapPathTmp);
                    if (entrys.isDirectory()) {
                        if (!newFile.exists()) {
                            newFile.mkdirs();
                        }
                    } else {
                        // An existing chapter file is overwritten by the FileOutputStream below.
                        if (!newFile.exists()) {
                            // 延续模式在解压，如果相应的文件不存在，必须把所有的父级目录创建出来
                            newFile.getParentFile().mkdirs();
                            newFile.createNewFile();
                        }
                        FileOutputStream out = new FileOutputStream(newFile);
                        while (true) {
                            len = formZip.read(buf, 0, buf.length);
                            if (len == -1)
                                break;
                            out.write(buf, 0, len);
                        }
                        out.close();
                    }
                    retZ = true;
                } catch (IOException e) {
                    e.printStackTrace();
                    // 如果解析失败，清空本章
                    // 其他先保留
                    if (newFile != null && newFile.exists()) {
                        newFile.delete();
                    }
                    retG = false;
                    break;
                }
            }
            formZip.close();
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            // 如果解析失败，清空
            retG = false;
        }
        return retG && retZ;
    }

    public final int getBookId() {
        return bookId;
    }

    public final int getTotalChapters() {
        return totalChapters;
    }

    /**
     * The cover download uses NoopPackListener, so its result never affects the flow below.
     */
    @Override
    protected final void run() {
        // 下载封面
        String url = "http://img.reader.example/i/f/jpg/100125/" + bookId + ".jpg";
        url = UrlBuilder.build(url);
        String pathCover = AppPaths.getCoverPath(savePath);
        if (!FileUtil.exists(pathCover)) {
            coverLoader = new HttpTask();
            coverLoader.setListener(new NoopPackListener(this));
            coverLoader.download(url, pathCover);
        }
        String zipFile = request.filePath;
        String unzipDir = AppPaths.getChapterDir();
        int bid = bookId;
        // The temp archive was fully downloaded by the base task before run, so it can be unpacked
        // here.
        unzipOk = unzip(zipFile, unzipDir);
        // 是否已经打包
        isCached = FileUtil.exists(savePath);
        String allCachePath = AppPaths.getChapterPath(bookId, totalChapters);
        // The packLoader == null check keeps a second run of the same task from starting another
        // download into savePath.
        if (!isCached && packLoader == null) {
            // 下载所有未打包的文件
            String packUrl = "http://ah2.reader.example/r/download?type=3&bid=" + bookId;
            packUrl = UrlBuilder.build(packUrl);
            packLoader = new HttpTask();
            packLoader.setTag(String.valueOf(startChapter));
            packLoader.setListener(new PackEventForwarder(this));
            packLoader.download(packUrl, savePath);
        }
        // The archive is deleted whether or not unzip succeeded; a failed unzip also blocks both
        // continuation and completion below.
        FileUtil.delete(request.filePath);
        // Example: range 0..9 whose archive ends at cid 5 gives maxDownloaded 5 ≤ 9, so a new task
        // requests from index 5, i.e. startChapID=6.
        if (!packEnded && maxDownloaded <= endChapter && unzipOk) {
            // 继续下载
            PackDownloadManager.getInstance().restartTask(this);
        }
        if (packEnded && unzipOk && isCached) {
            // Pack包下载完成, 发送消息并且打开
            String newPath = FileUtil.exists(allCachePath) ? allCachePath : "";
            savePack(newPath);
        }
    }

    @Override
    public final void release() {
        // Both loaders are cancelled and closed, so neither can call back into this released task.
        super.release();

        if (packLoader != null) {
            packLoader.cancel();
            packLoader.close();
            packLoader = null;
        }
        if (coverLoader != null) {
            coverLoader.cancel();
            coverLoader.close();
            coverLoader = null;
        }
    }

    /**
     * Synchronized because both run and handleComplete can call this method. It reports only when
     * given a non-empty path.
     */
    final synchronized void savePack(String path) {
        if (path != null && !path.equals("")) {
            PackDownloadManager.getInstance().onPackComplete(savePath, AppPaths.getChapterPath(bookId, totalChapters), totalChapters);
        }
    }

    /** 书壳下载失败 */
    final void handleStart() {
        // Handles event type 0 from packLoader: drops the task from the queue and posts message
        // 119 with savePath.
        PackDownloadManager.getInstance().removeTask(request.filePath);
        AppUtil.sendMessage(119, savePath);
    }

    /** 书壳下载完成; 包已收完时打开书 */
    final void handleComplete() {
        // Repeats run's completion check, so whichever of run and the second download finishes
        // last triggers savePack.
        isCached = true;
        String allCachePath = AppPaths.getChapterPath(bookId, totalChapters);
        if (packEnded && unzipOk) {
            savePack(FileUtil.exists(allCachePath) ? allCachePath : "");
        }
    }

    public final String getUrl() {
        return url;
    }

    public final int getMaxDownloaded() {
        return maxDownloaded;
    }

    public final int getEndChapter() {
        return endChapter;
    }

    public final String getSavePath() {
        return savePath;
    }

}
