package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.read.ui.Activity_RestMinder;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.PopMenu;
import com.torbedor.iReader.ui.extension.pop.menu.MenuSpec;
import com.torbedor.iReader.ui.extension.pop.menu.PopItemListener;
import com.torbedor.iReader.ui.extension.pop.menu.PopDismissListener;

/**
 * Base of the app's screens: registers itself with AppUtil as the activity in front, delivers its
 * handler's messages to handleMessage, and closes its menu/tool pop on Back or Menu.
 */
public class ActivityBase extends Activity {
    public Handler handler = new BaseHandler(this);
    public BasePop menuPop;
    public BasePop toolPop;
    public PopDismissListener popListener = new PopCloseListener(this);
    private boolean loaded;
    private int savedScreenTimeout = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.setCurrentActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppUtil.setCurrentActivity(this);
    }

    @Override
    protected void onDestroy() {
        if (AppUtil.getCurrentActivity() == this) {
            AppUtil.setCurrentActivity(null);
        }
        super.onDestroy();
    }

    protected void handleMessage(Message msg) {
    }

    public final Handler getHandler() {
        return handler;
    }

    public final void showProgressDialog(String msg, DialogCallback callback, Object tag) {
        AppUtil.showProgressDialog(msg, callback, tag);
    }

    public final void hideProgressDialog() {
        AppUtil.hideProgressDialog();
    }

    /** The menu key's menu: the items in a PopMenu, each tap to the listener; false, for onMenuOpened. */
    protected final boolean showPopMenu(MenuSpec items, PopItemListener listener) {
        menuPop = (PopMenu) LayoutInflater.from(this).inflate(R.layout.menu, null);
        ((PopMenu) menuPop).setItems(items);
        menuPop.bindActivity(this);
        menuPop.setPopListener(popListener);
        ((PopMenu) menuPop).setItemListener(listener);
        menuPop.show();
        return false;
    }

    /**
     * A reader in front: the system screen-off time is kept to put back on leaving; the setting's
     * minutes (0: the system's) replace it meanwhile, at least 15 s. The rest reminder is due.
     */
    protected final void startReadingTime() {
        scheduleRestReminder();
        savedScreenTimeout = Settings.System.getInt(getContentResolver(), "screen_off_timeout", -1);
        int light = ConfigManager.getInstance().getReadConfig().lightDuration;
        if (light != 0) {
            Settings.System.putInt(getContentResolver(), "screen_off_timeout", Math.max(15000, light * 60000));
        }
    }

    /** A reader leaving the front: no rest reminder, the system's screen-off time back. */
    protected final void stopReadingTime() {
        handler.removeMessages(451);
        if (savedScreenTimeout != -1) {
            Settings.System.putInt(getContentResolver(), "screen_off_timeout", Math.max(15000, savedScreenTimeout));
        }
    }

    /** Message 451: the rest reminder shows, and is due again. */
    protected final void showRestReminder() {
        startActivity(new Intent(this, Activity_RestMinder.class));
        scheduleRestReminder();
    }

    /** The rest reminder comes after sleepDuration minutes of reading (0: never). */
    private void scheduleRestReminder() {
        handler.removeMessages(451);
        int minutes = ConfigManager.getInstance().getReadConfig().sleepDuration;
        if (minutes > 0) {
            handler.sendEmptyMessageDelayed(451, minutes * 60000L);
        }
    }

    /** Back or Menu while the menu pop shows closes it. */
    protected final boolean interceptKeyEvent(KeyEvent event) {
        return dispatchPopKeyEvent(menuPop, event);
    }

    /** Back or Menu while pop shows: consumed, and the pop closes on key up. */
    protected final boolean dispatchPopKeyEvent(BasePop pop, KeyEvent event) {
        int key = event.getKeyCode();
        if (pop == null || !pop.isShowing() || (key != KeyEvent.KEYCODE_BACK && key != KeyEvent.KEYCODE_MENU)) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            pop.hide();
        }
        return true;
    }

    /** One-shot flag for the first onResume that loads the screen's data. */
    public final boolean isLoaded() {
        return loaded;
    }

    public final void load() {
        loaded = true;
    }
}
