/*
 * Steps the text zoom of the HTML reader's WebView on each tap of the zoom pop.
 */
package com.torbedor.iReader.read.ui;

import com.torbedor.iReader.View.box.MenuItem;
import com.torbedor.iReader.View.box.listener.AliquotListener;

/** The zoom pop's buttons: value > 0 larger text, < 0 smaller, 10 % a step (50 % to 300 %). */
final class ZoomListener implements AliquotListener {
    final Activity_BookBrowser_HTML html;

    ZoomListener(Activity_BookBrowser_HTML html) {
        this.html = html;
    }

    @Override
    public final void onTabMenuClick(MenuItem item) {
        // Only the sign of value counts, so +3 and +1 both add 10. A value of 0 leaves the zoom
        // unchanged except for the clamp below.
        int zoom = html.webSettings.getTextZoom() + (item.value > 0 ? 10 : item.value < 0 ? -10 : 0);
        // For example, 295 plus 10 gives 305, which is held at 300, and 55 minus 10 gives 45,
        // which is raised to 50.
        html.webSettings.setTextZoom(Math.max(50, Math.min(300, zoom)));
    }
}
