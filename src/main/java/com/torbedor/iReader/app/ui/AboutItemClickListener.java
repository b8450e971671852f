/*
 * Dispatches each tap by comparing the tapped view by identity with the About screen's row views;
 * a view that matches none of them is ignored.
 */
package com.torbedor.iReader.app.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.market.UpdateManager;
import com.torbedor.iReader.util.ScreenUtil;

/** The About rows: legal text, update check, hotline. */
final class AboutItemClickListener implements ItemClickListener {
    final ActivityAbout owner;

    AboutItemClickListener(ActivityAbout about) {
        owner = about;
    }

    @Override
    public final void onItemClick(View view) {
        if (view == owner.legalItem) {
            owner.startActivity(new Intent(owner, ActivityLegalProvision.class));
            // Sets the push-left animations for the screen just started, so it must come after
            // startActivity.
            ScreenUtil.overrideTransition(owner, R.anim.push_left_in, R.anim.push_left_out);
        } else if (view == owner.updateItem) {
            UpdateManager.getInstance().requestUpdate();
        } else if (view == owner.hotlineItem) {
            // ACTION_DIAL only fills the dialer with the about_telphone number, and the user still
            // places the call.
            owner.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + owner.getString(R.string.about_telphone))));
        }
    }
}
