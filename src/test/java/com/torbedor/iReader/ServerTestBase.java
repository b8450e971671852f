/*
 * Provides the shared setup for tests run against the stub server, plus static helpers they use: a
 * bounded poll, a URL fetch and a text search through a view tree.
 */
package com.torbedor.iReader;

import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.torbedor.iReader.app.AppUtil;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** Shared start of the tests against the stub server: storage mounted, the app's globals, the server up. */
public abstract class ServerTestBase {
    /**
     * Runs before each test method of every subclass, so each test starts with storage mounted,
     * AppUtil bound to the Robolectric application and the server listening on port 80.
     */
    @Before
    public void startServer() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppUtil.init(RuntimeEnvironment.getApplication());
        StubServer.start(80);
    }

    /**
     * Runs up to 300 rounds of idling the main looper and sleeping 50 ms, about 15 seconds in all.
     * done is then called once more inside assertTrue, so a timeout becomes a test failure.
     */
    public static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 300 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        assertTrue(done.call());
    }

    public static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Searches depth-first and returns the first TextView whose text equals the given string, or
     * null if there is none; only ViewGroups are descended into.
     */
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
