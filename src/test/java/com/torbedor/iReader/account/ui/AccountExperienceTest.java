/*
 * Exercises the account against the stub server. One test blanks the stored credentials and
 * deletes ireader2.db, starts the about and welcome screens, and waits for a registered name to
 * appear in ConfigManager, in the server's user map and in a toast. Another logs in, opens and
 * closes a book through NextOrderStore, builds the reading-experience screen and checks its charts
 * and figures against the server's records, then repeats with a second book. The last wipes the
 * base directory and checks that sharing from the experience screen writes the picture file.
 */
package com.torbedor.iReader.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.chaozh.iReader.ui.activity.WelcomeActivity;
import com.torbedor.iReader.ServerTestBase;
import com.torbedor.iReader.account.NextOrderStore;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.ui.ActivityAbout;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudRoutes;

/** The account against the stub server: auto-register, and the reading-experience screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountExperienceTest extends ServerTestBase {
    /**
     * Counts only direct children of the given type; nested views are not searched, and an empty
     * layout gives 0.
     */
    static int count(ViewGroup layout, Class<?> type) {
        int n = 0;
        for (int i = 0; i < layout.getChildCount(); i++) {
            n += type.isInstance(layout.getChildAt(i)) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void firstStartRegistersAUser() throws Exception {
        // Emptying these keys, together with deleting the data file below, leaves no account for
        // the welcome screen to load.
        for (String key : new String[] { "UserName", "Password", "UserType", "UserID" }) {
            ConfigManager.getInstance().putString(key, "");
        }
        FileUtil.delete(AppPaths.getDataDir() + "ireader2.db");
        Robolectric.buildActivity(ActivityAbout.class).setup();
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        // Polls until a user name has been written back to the config.
        waitFor(() -> !ConfigManager.getInstance().getString("UserName", "").isEmpty());
        String name = ConfigManager.getInstance().getString("UserName", "");
        assertEquals(name, UserAccount.getInstance().getUserName());
        assertTrue(CloudRoutes.users.containsKey(name));
        // The login parameters must begin with the registered name and rgt=1; whatever follows p1=
        // is not checked.
        assertTrue(UserAccount.getInstance().getLoginParams().startsWith("usr=" + name + "&rgt=1&p1="));
        waitFor(() -> ("已为您注册账号" + name).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void experienceScreenDrawsTheServersFigures() throws Exception {
        UserAccount.getInstance().autoLogin();
        waitFor(() -> !UserAccount.getInstance().getUserName().isEmpty());
        String name = UserAccount.getInstance().getUserName();
        BookInfo book = new BookInfo(AppPaths.getBookDir() + "城南旧事.txt");
        book.name = "城南旧事";
        book.category = "散文";
        // Opening and then closing the book records one reading; the true flag is passed only on
        // this first close.
        NextOrderStore.getInstance().onBookOpened(book);
        NextOrderStore.getInstance().onBookClosed(name, book, true);
        // Exp_Syn_Date is set to zero here and again before the second screen, so every build of
        // the screen starts from a zero value.
        ExpPrefsStore.getInstance().setLong("Exp_Syn_Date", 0L);

        AccountExperienceActivity screen = Robolectric.buildActivity(AccountExperienceActivity.class).setup().get();
        ViewGroup read = (ViewGroup) screen.findViewById(R.id.rl_read);
        // Four ReadChartView children show that the read panel has been drawn, and the remaining
        // asserts run only after that.
        waitFor(() -> count(read, ReadChartView.class) == 4);
        CloudRoutes.User user = CloudRoutes.users.get(name);
        assertEquals(1, user.records.size());
        assertTrue(user.records.get(0).contains("\"name\":\"城南旧事\""));
        // With one record on the server the screen's read count is "1", and the beat text is built
        // from the screen's own percent.
        assertEquals(String.valueOf(user.records.size()), screen.experienceData.readCount);
        assertEquals("你的阅读量打败了" + screen.experienceData.beatPercent + "%的读者",
                ((TextView) screen.findViewById(R.id.tv_beat)).getText().toString());
        assertEquals("散文", screen.experienceData.typeList.get(0).typeName);
        assertEquals(1, count((ViewGroup) screen.findViewById(R.id.rl_type), TypeChartView.class));
        assertEquals(1, count((ViewGroup) screen.findViewById(R.id.rl_time), TimeChartView.class));

        // a second book, stamped with the order the first upload gave: both count
        book.name = "呼兰河传";
        NextOrderStore.getInstance().onBookOpened(book);
        NextOrderStore.getInstance().onBookClosed(name, book, false);
        ExpPrefsStore.getInstance().setLong("Exp_Syn_Date", 0L);
        AccountExperienceActivity again = Robolectric.buildActivity(AccountExperienceActivity.class).setup().get();
        // The wait allows experienceData to be null while the new screen is still loading.
        waitFor(() -> again.experienceData != null && "2".equals(again.experienceData.readCount));
        assertEquals(2, user.records.size());
    }

    @Test
    public void sharingTheExperienceOnAFreshInstallSavesItsPicture() throws Exception {
        // Deleting the base directory recreates a first install, so the image directory is absent
        // until the share creates it.
        FileUtil.delete(AppPaths.getBaseDir());
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        AccountExperienceActivity screen = Robolectric.buildActivity(AccountExperienceActivity.class).setup().get();
        screen.findViewById(R.id.public_top_btn_r).performClick();
        waitFor(() -> FileUtil.exists(AppPaths.getImageDir() + "exp.i"));
    }
}
