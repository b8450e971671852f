package com.torbedor.iReader.app;

import android.text.TextUtils;

import com.torbedor.iReader.account.UserAccount;

/**
 * Server URLs. build() appends the common parameters: the login (usr, rgt, p1) when there is one,
 * p2 = channel and p3 = version.
 */
public final class UrlBuilder {
    private static final String STORE = "http://book.example/book/u/p/book.php?key=4B4&tab=";
    /** Store pages by navigation index. */
    public static String[] defaultUrls = { STORE + 0, STORE + 1, STORE + 2, STORE + 3, STORE + 4 };
    /** Pages on which the back key leaves the web view. */
    public static String[] passThroughUrls = defaultUrls;
    /** The store menu's pages: the browsing history (kept by HistoryManager) and the book requests. */
    public static String historyUrl = "http://book.example/book/u/p/history.php";
    public static String bookRequestUrl = "http://book.example/book/u/p/qiushu.php";
    /** Base URLs of cloud book and chapter downloads, as the cloud book list gives them. */
    public static String bookDownloadUrl;
    public static String chapDownloadUrl;

    /** The update check. */
    public static String getBaseUrl() {
        return "http://sys.bookapp.example/book/u/p/api.php?Act=softUpdate";
    }

    public static String build(String url) {
        StringBuilder sb = new StringBuilder(url);
        if (url.indexOf('?') < 0) {
            sb.append('?');
        } else if (!url.endsWith("?") && !url.endsWith("&")) {
            sb.append('&');
        }
        String login = UserAccount.getInstance().getLoginParams();
        if (!TextUtils.isEmpty(login)) {
            sb.append(login).append('&');
        }
        return sb.append("p2=").append(Device.getPackageId()).append("&p3=").append(Device.APP_UPDATE_VERSION).toString();
    }
}
