package com.torbedor.iReader.setting.ui;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.BaseAdapter;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.ComponentManager;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.app.ui.ActivityBase;

/**
 * Base of the skin and font screens: a grid of the download store's tasks, a progress dialog
 * (message 3 shows its text; cancelling it gives onConfirm its tag) and the server list's
 * messages from ComponentManager (128 loaded, 127 failed).
 */
public abstract class AbsActivitySetting extends ActivityBase implements View.OnClickListener, DialogCallback {
    BaseAdapter adapter;
    private String progressTag;

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case 3:
            showProgressDialog((String) msg.obj, this, progressTag);
            break;
        case 127:
            hideProgressDialog();
            AppUtil.showToast(R.string.tip_internet_error);
            break;
        case 128:
            hideProgressDialog();
            adapter.notifyDataSetChanged();
            onListLoaded();
            break;
        default:
            break;
        }
    }

    /** The server list is in and the grid shows it. */
    protected void onListLoaded() {
    }

    /** The progress dialog shown with tag was cancelled. */
    @Override
    public void onConfirm(Object tag) {
        cancelLoading();
    }

    /** The next progress text (message 3) is shown for tag. */
    final void showProgress(Activity activity, String tag) {
        progressTag = tag;
    }

    /** Stops fetching the server list. */
    final void cancelLoading() {
        hideProgressDialog();
        ComponentManager.getInstance().refreshList();
    }
}
