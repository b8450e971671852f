package com.torbedor.iReader.app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppUtil;

/**
 * An activity's handler: the account's messages (17 retry the login url, 18/620 the server's text,
 * 19 login failed) are handled here for every screen, all others go to its handleMessage.
 */
final class BaseHandler extends Handler {
    final ActivityBase owner;

    BaseHandler(ActivityBase owner) {
        super(Looper.getMainLooper());
        this.owner = owner;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
        case 17:
            UserAccount.getInstance().requestLoginUrl();
            break;
        case 18:
        case 620:
            AppUtil.showToast((String) msg.obj);
            break;
        case 19:
            AppUtil.showToast(R.string.login_fail);
            break;
        default:
            owner.handleMessage(msg);
        }
    }
}
