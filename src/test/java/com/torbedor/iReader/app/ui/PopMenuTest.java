/*
 * Builds the shelf's menu pop by hand, wiring it into an ActivityBase the way the shelf does, and
 * checks the two ways it closes. open inflates the menu layout, fills it from PopupMenuFactory,
 * binds it to the activity and its pop listener, records picked items in a list and shows it. A
 * tap reaches the item listener only once the main looper runs, and the menu then hides and leaves
 * its parent. The back key closes a second menu without any pick.
 */
package com.torbedor.iReader.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.ui.extension.pop.PopMenu;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The shelf's menu pop, opened as ActivityBookShelf.onMenuOpened opens it. */
@RunWith(RobolectricTestRunner.class)
public class PopMenuTest {

    @Test
    public void tapReachesListenerWithItemAndBackCloses() {
        ActivityBase activity = Robolectric.buildActivity(ActivityBase.class).setup().get();
        AppUtil.init(activity);
        List<Object> picked = new ArrayList<Object>();
        PopMenu menu = open(activity, picked);

        GridView grid = (GridView) menu.findViewById(R.id.menu_grid);
        MenuEntry second = (MenuEntry) grid.getAdapter().getItem(1);
        grid.getChildAt(1).performClick();
        // The click does not deliver the pick synchronously; the list fills only after the looper
        // runs below.
        assertTrue(picked.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, picked.size());
        assertEquals(second, picked.get(0));
        assertFalse(menu.isShowing());
        assertNull(menu.getParent());

        menu = open(activity, picked);
        // The activity consumes the back key's ACTION_DOWN, and the matching ACTION_UP is sent as
        // well before idling.
        assertTrue(activity.interceptKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.interceptKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(menu.isShowing());
        assertNull(menu.getParent());
        // There is still only one entry, because closing with back calls no item listener.
        assertEquals(1, picked.size());
    }

    private static PopMenu open(ActivityBase activity, List<Object> picked) {
        PopMenu menu = (PopMenu) LayoutInflater.from(activity).inflate(R.layout.menu, null);
        menu.setItems(PopupMenuFactory.buildBookshelfMenu(activity));
        // The activity holds the menu in menuPop, as the shelf's own opening does.
        activity.menuPop = menu;
        menu.bindActivity(activity);
        menu.setPopListener(activity.popListener);
        menu.setItemListener(picked::add);
        menu.show();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu.isShowing());
        return menu;
    }
}
