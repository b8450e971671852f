package com.torbedor.iReader.app.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;

/** Fills the legal text once the screen is up. */
final class LegalContentTask implements Runnable {
    final ActivityLegalProvision owner;

    LegalContentTask(ActivityLegalProvision legal) {
        owner = legal;
    }

    @Override
    public final void run() {
        owner.contentText.setText(R.string.legal_provision_text);
        owner.contentText2.setText(R.string.legal_provision_text2);
    }
}
