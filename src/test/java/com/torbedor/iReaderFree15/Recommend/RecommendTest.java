/*
 * Downloads a recommendation package, opens the shelf, accepts the book that the package's dialog
 * offers, and checks that the book and its cover are saved. Then it downloads the same package
 * again and unpacks and parses it directly, expecting no books, because the recommended book
 * already sits in the book dir. The waits go through MarketTest.waitFor, and RecommendManager's
 * shared instance and zip path carry the state between the steps.
 */
package com.torbedor.iReaderFree15.Recommend;

import static org.junit.Assert.assertEquals;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.ui.ActivityBookShelf;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.market.MarketTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends ServerTestBase {
    @Test
    public void recommendationOffersItsBookAndAddsIt() throws Exception {
        // the server's ShelfPop sends the package; the shelf, after the guide, offers it
        String packageUrl = "http://desk.reader.example/book/u/p/api.php?Act=shelfRecommend&pk=ps";
        // The download runs apart from the test, so the test waits for the zip file to appear.
        RecommendManager.getInstance().downloadPackage(packageUrl);
        MarketTest.waitFor(() -> new File(RecommendManager.zipFilePath).exists());
        ConfigManager.getInstance().putString("iReader_version", "6700");
        // These stored values are set before the shelf is built, so the shelf reads them when it
        // starts.
        ConfigManager.getInstance().putBoolean("lealterms", true);
        Robolectric.buildActivity(ActivityBookShelf.class).setup();
        // The shelf is expected to offer the package as a RecommendDialog.
        MarketTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RecommendDialog);
        RecommendDialog dialog = (RecommendDialog) ShadowDialog.getLatestDialog();
        // The cover view must have been laid out with a height before the accept control is
        // clicked.
        MarketTest.waitFor(() -> dialog.findViewById(R.id.bookcover).getHeight() > 0);
        dialog.findViewById(R.id.recommend_click).performClick();
        String book = AppPaths.getBookDir() + "《书院夜话》.txt";
        // The book is saved under its name with 《》 and must appear on the shelf, and its cover
        // must be saved under the same name.
        MarketTest.waitFor(() -> BookShelf.getInstance().queryBook(book) != null);
        assertEquals(true, new File(AppPaths.getCoverDir() + "《书院夜话》.jpg").exists());

        // the same package again: the book, now in the book dir under its 《》 name, is left out
        RecommendManager.getInstance().downloadPackage(packageUrl);
        MarketTest.waitFor(() -> new File(RecommendManager.zipFilePath).exists());
        // Unpacking and parsing are called directly this time, so the parsed config can be checked
        // without a dialog.
        RecommendManager.getInstance().unpackZip();
        RecommendManager.getInstance().parseJson(RecommendManager.readJsonText());
        // The book is already in the book dir, so the parsed config lists no books.
        assertEquals(0, RecommendManager.getInstance().config.books.size());
    }
}
