/*
 * The run has three phases. It launches and idles the launcher activity, builds the activity that
 * launcher started, and then pumps the main looper while real time passes, so background work can
 * post its results. The text dump walks the view tree depth-first. It skips views that are hidden,
 * entirely off screen, or covered by a later opaque sibling.
 */
package com.chaozh.iReader.ui.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * Starts the app as Android would (not a test; surefire's default run skips it): the activity of the
 * manifest's MAIN/LAUNCHER entry with its launch intent, then the screen it opens. Prints that
 * screen's visible texts and draws it to target/start.png. The stub server answers the app's hosts.
 * Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Set before any activity is created, so startup code that checks storage sees it mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Started before the launcher so its first requests already find the stub.
        StubServer.start(80);
        // The intent comes from the merged manifest, so this follows whichever activity is
        // declared as the launcher.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup drives create, start, postCreate, resume and visible, so the launcher's startup
        // code runs as it would on a device.
        Activity launcher = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
                .asSubclass(Activity.class), launch).setup().get();
        // Runs tasks posted within three seconds of virtual time, such as a delayed jump to the
        // next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // If the launcher started nothing in that window, next is null and the next line throws
        // NullPointerException.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
        // Twenty rounds of 100 ms virtual looper time plus 100 ms of real sleep, about two seconds
        // each in total, let background threads finish and post to the main thread.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
        }
        View decor = screen.getWindow().getDecorView();
        System.out.println("== " + screen.getClass().getSimpleName());
        printTexts(decor);
        // The size comes from Robolectric's layout pass. A zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + png.getAbsolutePath());
    }

    /** Texts of the shown views on the screen, less those under an opaque later sibling. */
    private static void printTexts(View view) {
        // getGlobalVisibleRect returns false when no part lies on screen, so such views and their
        // subtrees are skipped.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Children are tested in drawing order, and a covered child is skipped along with
                // its whole subtree.
                if (!covered(group, i)) {
                    printTexts(group.getChildAt(i));
                }
            }
        }
    }

    private static boolean covered(ViewGroup group, int index) {
        View child = group.getChildAt(index);
        // Bounds are in the parent's coordinates, so siblings compare directly. Translations and
        // other transforms are not considered.
        Rect r = new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        for (int j = index + 1; j < group.getChildCount(); j++) {
            View over = group.getChildAt(j);
            // A cover must be visible, have an opaque background, be unscrolled horizontally, and
            // contain the child's whole rectangle. A child at 0,0-100,50 under an opaque sibling
            // at 0,0-100,100 is covered, but a partial overlap is not.
            if (over.getVisibility() == View.VISIBLE && over.getBackground() != null
                    && over.getBackground().getOpacity() == PixelFormat.OPAQUE && over.getScrollX() == 0
                    && new Rect(over.getLeft(), over.getTop(), over.getRight(), over.getBottom()).contains(r)) {
                return true;
            }
        }
        return false;
    }
}
