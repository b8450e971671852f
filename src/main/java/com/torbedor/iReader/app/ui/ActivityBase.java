package com.torbedor.iReader.app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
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
