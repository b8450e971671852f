/*
 * Opens an InputDialog with a starting text, replaces that text, presses the first button and
 * checks what the button listener receives. The button values come from the Boolean array given
 * with the button labels, so the first button reports true. The listener dismisses the dialog
 * before it reads the text, which shows that the typed text can still be read after dismissal.
 */
package com.torbedor.iReader.ui.extension.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityLegalProvision;
import com.torbedor.iReader.ui.extension.view.listener.OnDialogActionListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InputDialogTest {

    @Test
    public void okReturnsTheTypedText() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        ActivityLegalProvision activity = Robolectric.buildActivity(ActivityLegalProvision.class).setup().get();
        final InputDialog dialog = new InputDialog(activity);
        final List<String> heard = new ArrayList<String>();
        // The Boolean array gives each button its value, by position: true for the first button,
        // false for the second.
        dialog.setButtons(R.array.alert_btn_d, new Boolean[] { true, false });
        dialog.setButtonListener(new OnDialogActionListener() {
            public void onDialogAction(View view, CharSequence text, int index, Object value) {
                dialog.dismiss();
                // The text is read after dismiss, so this checks that it survives dismissal.
                heard.add(value + ":" + dialog.getText());
            }
        });
        dialog.showText("旧书名");
        EditText box = (EditText) dialog.findViewById(R.id.alert_simple_confirm_tip);
        // After showText the caret sits at the end of the text, index 3 for "旧书名".
        assertEquals("旧书名".length(), box.getSelectionStart());
        box.setText("新书名");
        ((ViewGroup) dialog.findViewById(R.id.alert_group_btn_id)).getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        // The first button reports its value, true, together with the replaced text.
        assertEquals("[true:新书名]", heard.toString());
    }
}
