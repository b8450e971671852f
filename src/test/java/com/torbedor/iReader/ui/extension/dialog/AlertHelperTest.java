/*
 * Shows the simple confirm dialog three times through AppUtil.showConfirmDialog and answers it
 * each time in a different way: the first button, the second button and the back key. A
 * BackupCallback records what each answer reports, and the dialog must be closed after each
 * answer. The expected record shows the first button reporting true, the second reporting false
 * and back reporting a cancel, with the payload passed through on both button results.
 */
package com.torbedor.iReader.ui.extension.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityLegalProvision;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AlertHelperTest {

    @Test
    public void twoButtonsReportTheChoiceAndBackReportsCancel() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        // An activity is brought up first, because showConfirmDialog is called without being given
        // one.
        Robolectric.buildActivity(ActivityLegalProvision.class).setup();
        final List<String> heard = new ArrayList<String>();
        BackupCallback callback = new BackupCallback() {
            // Each button result is recorded as ok and payload, such as "true:book".
            public void onResult(boolean ok, Object payload) {
                heard.add(ok + ":" + payload);
            }

            public void onCancel() {
                heard.add("cancel");
            }
        };
        // The presses are 0 for the first button, 1 for the second and -1 for the back key.
        for (int press : new int[] { 0, 1, -1 }) {
            AppUtil.showConfirmDialog("提示", "确定删除吗？", callback, "book");
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("确定删除吗？", ((TextView) dialog.findViewById(R.id.alert_simple_confirm_tip)).getText().toString());
            if (press < 0) {
                // Both the down and up events of the back key are dispatched, as a real key press
                // would send them.
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            } else {
                ((ViewGroup) dialog.findViewById(R.id.alert_group_btn_id)).getChildAt(press).performClick();
            }
            assertFalse(dialog.isShowing());
        }
        // The order and values show that the payload "book" is returned with both button results,
        // and that back reports a cancel instead of a result.
        assertEquals(Arrays.asList("true:book", "false:book", "cancel"), heard);
    }
}
