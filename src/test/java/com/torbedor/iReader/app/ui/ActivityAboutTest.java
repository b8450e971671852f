/*
 * Opens the about screen and checks that its version row shows the package's versionName. It then
 * taps the legal-provision entry and follows the started intent to the legal screen, whose text
 * must equal the legal_provision_text resource.
 */
package com.torbedor.iReader.app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivityAboutTest {

    @Test
    public void showsTheVersionAndOpensTheLegalText() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // This class does not extend ServerTestBase, so AppUtil is bound here before any screen is
        // built.
        AppUtil.init(app);
        ActivityAbout about = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        String version = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        ViewGroup versionRow = (ViewGroup) about.findViewById(R.id.about_version);
        // The version value is the second child of the row.
        assertEquals(version, ((TextView) versionRow.getChildAt(1)).getText().toString());

        about.findViewById(R.id.about_legal_provision).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(ActivityLegalProvision.class.getName(), next.getComponent().getClassName());
        ActivityLegalProvision legal = Robolectric.buildActivity(ActivityLegalProvision.class, next).setup().get();
        // Runs the main-looper tasks due within 300 ms of simulated time, and the text is compared
        // only after that.
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(app.getString(R.string.legal_provision_text),
                ((TextView) legal.findViewById(R.id.legalprovision)).getText().toString());
    }
}
