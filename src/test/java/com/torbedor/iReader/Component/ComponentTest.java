/*
 * Downloads a skin and a font through the component store against the stub server and checks what
 * each download yields. The helper download starts the listing for a type, polls the download
 * manager until the named task appears with its preview image on disk, then resumes that task and
 * waits for it to finish. The test installs the skin, compares the font's bytes with the server's
 * copy, and reads both tasks back through the DAO to check their info subclasses.
 */
package com.torbedor.iReader.Component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.download.store.AppDownloadDao;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.market.MarketTest;
import com.torbedor.iReader.theme.SkinThemeHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ComponentTest extends ServerTestBase {
    /** The listed component of this type and name, downloaded through the store. */
    private static AppDownloadTask download(int type, String name) throws Exception {
        ComponentManager.getInstance().startDownload(type);
        // A one-slot array is used because the polling lambda cannot assign a local; if several
        // tasks match, the last one seen wins.
        AppDownloadTask[] found = new AppDownloadTask[1];
        MarketTest.waitFor(() -> {
            for (Object o : AppDownloadManager.getInstance().getTasksByType((byte) type)) {
                AppDownloadTask t = (AppDownloadTask) o;
                // A task is taken only once its name matches and its preview file also exists on
                // disk.
                if (name.equals(t.appInfo.softName) && new File(((ModuleInfo) t.appInfo).getPreviewPath()).exists()) {
                    found[0] = t;
                }
            }
            return found[0] != null;
        });
        // Tasks are keyed by their file path, and the wait that follows holds until the request
        // state reaches 4.
        AppDownloadManager.getInstance().resumeTask(found[0].request.filePath);
        MarketTest.waitFor(() -> found[0].request.state == 4);
        return found[0];
    }

    @Test
    public void skinsAndFontsDownloadThroughTheStore() throws Exception {
        // Type 2 yields a SkinInfo task, and installing its file into the skin directory under the
        // same name must produce colors.properties.
        AppDownloadTask skin = download(2, "夜间");
        assertTrue(skin.appInfo instanceof SkinInfo);
        assertTrue(SkinThemeHelper.install(new File(skin.request.filePath), AppPaths.getSkinDir(), "夜间"));
        assertTrue(new File(AppPaths.getSkinDir() + "夜间/colors.properties").exists());

        AppDownloadTask font = download(3, "DejaVu Sans Mono Oblique");
        // The downloaded font must match the stub server's file byte for byte.
        assertArrayEquals(Files.readAllBytes(new File(StubServer.dataDir, "market/font/DejaVuSansMono-Oblique.ttf").toPath()),
                Files.readAllBytes(new File(font.request.filePath).toPath()));
        // read back from the store, each keeps the type its screen casts it to
        assertTrue(AppDownloadDao.queryTask(font.request.filePath).appInfo instanceof FontAppInfo);
        assertTrue(AppDownloadDao.queryTask(skin.request.filePath).appInfo instanceof SkinInfo);
    }
}
