/*
 * Opens the online bookstore screen with a search for the current query; both the title-bar button
 * and the list footer button use it. The query is URL-encoded as UTF-8 and appended to the search
 * API address, and UrlBuilder.build turns that into the url extra sent to ActivityOnline, followed
 * by a slide transition.
 */
package com.torbedor.iReader.bookshelf.search;

import android.content.Intent;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.online.ui.ActivityOnline;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class WebSearchClickListener implements View.OnClickListener {
    final SearchDialog dialog;

    WebSearchClickListener(SearchDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        try {

            Intent i = new Intent(AppUtil.getCurrentActivity(),
                    ActivityOnline.class);
            // Spaces become + and non-ASCII characters become percent-escaped UTF-8 bytes, so "a
            // b" becomes a+b; an empty query gives an empty keyword.
            String searchKeyword = URLEncoder.encode(dialog.searchInput.getText().toString(),
                    "UTF-8");
            String url = UrlBuilder
                    .build("http://ah2.bookstore.example/ebook/u/p/api.php?Act=searchKeyword&keyword=" + searchKeyword);
            i.putExtra("url", url);
            i.putExtra("naviIndex", 4);
            AppUtil.startActivity(i);
            ScreenUtil.overrideTransition(AppUtil.getCurrentActivity(),
                    R.anim.push_left_in,
                    R.anim.search_push_left_out);
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this handler only logs the stack trace.
            e.printStackTrace();
        }
    }
}
