package com.torbedor.iReader.app.ui;

import android.content.Intent;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.head.HeadMsg;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.market.MarketActivity;
import com.torbedor.iReader.market.MarketManager;
import com.torbedor.iReader.ui.extension.dialog.AlertHelper;
import com.torbedor.iReader.util.ScreenUtil;

/**
 * The shelf's base: the legal terms to accept on first start ("lealterms"), app pages and
 * downloads asked for by the launch intent, and a header message waiting for the shelf.
 */
public class ActivityApplyBase extends ActivityBase {
    /** Handed to the shelf's header message view when the shelf stops. */
    public HeadMsg pendingMessage;
    private AlertHelper termsAlert;

    protected final void dismissPops() {
        if (menuPop != null && menuPop.isShowing()) {
            menuPop.hide();
        }
    }

    protected final boolean isStartupDialogShown() {
        return ConfigManager.getInstance().getBoolean("lealterms", false) || (termsAlert != null && termsAlert.isShowing());
    }

    /** The legal terms: OK stores "lealterms", Cancel or Back leaves the app. */
    protected final void showStartupDialog() {
        termsAlert = new AlertHelper();
        termsAlert.setCallback(new TermsConfirmListener(), null);
        termsAlert.showDialog(getString(R.string.legal_terms_tip), getString(R.string.about_legal_provision), 0, -1, false);
    }

    /** An app page of the market. */
    protected final void openDownloadUrl(String url) {
        Intent intent = new Intent(this, MarketActivity.class);
        intent.putExtra("URL", url);
        startActivityForResult(intent, 7);
        ScreenUtil.overrideTransition(this, R.anim.push_left_in, R.anim.push_left_out);
    }

    protected final void startAppDownload(AppDownloadTask task) {
        MarketManager.addDownloadTask(task, false);
    }

    protected final HeadMsg getPendingMessage() {
        HeadMsg msg = pendingMessage;
        pendingMessage = null;
        return msg;
    }
}
