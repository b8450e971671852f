/*
 * Shows a web page inside an activity, swaps it for an error layout when loading fails, and acts
 * on the messages that downloads and orders post to it. Subclasses must set webView before any
 * page event arrives, because onWebPageError and onWebPageStarted use it directly. Message 110
 * opens a finished download through openBook, which adds the file to the shelf if needed. Every
 * other message goes to the static handleOrderMessage. The reader screens call that method too, so
 * it shows toasts and hides the progress dialog through AppUtil rather than through this activity.
 */
package com.torbedor.iReader.online.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.PDF.ui.ActivityPDF;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.online.PaymentTask;
import com.torbedor.iReader.online.download.AlipayTask;
import com.torbedor.iReader.online.download.BookTaskManager;
import com.torbedor.iReader.online.download.HuafubaoOrder;
import com.torbedor.iReader.online.download.SmsConfirmTask;
import com.torbedor.iReader.online.download.SmsSendTask;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_HTML;
import com.torbedor.iReader.read.ui.Activity_BookBrowser_TXT;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * 网页界面的基类: 页面出错时显示错误页; 处理页面发起的下载和订单的消息
 * (110 打开下好的书, 112/119 下载出错, 600 订单, 601-616 支付结果).
 */
public class ActivityOnlineBase extends ActivityBase {
    /** 书城下载的书(路径)在书城的书号, 放上书架时记下 */
    static final HashMap<String, Integer> storeBookIds = new HashMap<String, Integer>();
    /**
     * Set by the subclass. The error view is added beside it in the same parent, so that parent
     * has to be a ViewGroup.
     */
    public CustomWebView webView;
    protected View errorView;

    protected void initErrorView() {
        if (errorView == null) {
            // Looked up once and then kept, so the layout is found even after it has been moved
            // into the web view's parent.
            errorView = findViewById(R.id.online_error_layout);
        }
    }

    public final void onWebPageError() {
        initErrorView();
        if (errorView == null) {
            return;
        }
        // A detached error layout is added to the web view's parent. On later errors it already
        // has a parent and is only shown again.
        if (errorView.getParent() == null) {
            ((ViewGroup) webView.getParent()).addView(errorView);
        }
        View retry = errorView.findViewById(R.id.online_error_btn_retry);
        if (retry != null) {
            retry.setOnClickListener(new RetryClickListener(this));
        }
        errorView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the web view's space in the layout while the error page
        // covers it.
        webView.setVisibility(View.INVISIBLE);
    }

    public final void onWebPageStarted() {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        webView.setVisibility(View.VISIBLE);
    }

    /** 0 while the page shows, 1 while the error page shows instead. */
    public final int getLoadState() {
        return errorView != null && errorView.getVisibility() == View.VISIBLE ? 1 : 0;
    }

    @Override
    protected void handleMessage(Message msg) {
        // 110 means a download has finished. A book read online is not opened, but the progress
        // dialog is still hidden.
        if (msg.what == 110) {
            hideProgressDialog();
            Bundle data = msg.getData();
            if (!data.getBoolean("OnlineRead")) {
                openBook(data.getString("BookPathName"));
            }
        } else {
            handleOrderMessage(msg);
        }
    }

    /** 下载和订单的消息(111, 112/119, 600, 607, 117/601-616), 书城和阅读界面共用 */
    public static void handleOrderMessage(Message msg) {
        switch (msg.what) {
            case 111:
                AppUtil.hideProgressDialog();
                break;
            // 119 falls through to the 112 case only when obj is set. With a null obj it just
            // hides the dialog and shows no network-error toast.
            case 119:
                AppUtil.hideProgressDialog();
                if (msg.obj == null) {
                    break;
                }
            case 112:
                AppUtil.hideProgressDialog();
                AppUtil.showToast(R.string.tip_internet_error);
                break;
            case 600:
                // For 600, obj holds the order reply as a JSON string.
                startPayment((String) msg.obj);
                break;
            case 607:
                AppUtil.showToast(R.string.online_auto_order);
                break;
            case 117:
            case 601:
            case 602:
            case 610:
            case 611:
            case 612:
            case 613:
            case 616:
                AppUtil.hideProgressDialog();
                BookTaskManager.getInstance().cancelCurrentTask();
                // 610 and 612 report that no payment app is available. Every other code in this
                // group reports the order as unpaid after cancelling the current book task.
                AppUtil.showToast(AppUtil.getString(msg.what == 610 || msg.what == 612 ? R.string.online_pay_no_app : R.string.online_unpaid));
                break;
        }
    }

    /** 订单回复里的PayType选择支付方式; 无法支付时以未支付结束 */
    private static void startPayment(String response) {
        try {
            JSONObject json = new JSONObject(response);
            String type = json.optString("PayType");
            // A huafubao order is paid directly once it parses. One that fails to parse drops to
            // the unpaid message at the end.
            if (type.equals("huafubao")) {
                HuafubaoOrder order = new HuafubaoOrder();
                if (order.parseOrder(json)) {
                    order.showDealingTip(null);
                    order.pay();
                    return;
                }
            } else {
                // An unknown PayType leaves task null, which ends as unpaid just like a reply that
                // fails to parse.
                PaymentTask task = type.equals("alipay") ? new AlipayTask() : type.equals("sms") ? new SmsSendTask()
                        : type.equals("smsConfirm") ? new SmsConfirmTask() : null;
                if (task != null && task.parse(json)) {
                    task.execute();
                    return;
                }
            }
        } catch (Exception e) {
        }
        // Reached for bad JSON, an unknown type, a failed parse or any exception. 613 is one of
        // the codes handleOrderMessage treats as unpaid.
        AppUtil.sendEmptyMessage(613);
    }

    /** 把下好的书放上书架, 如书架按类型打开 (3/4 HTML, 12 PDF, 其余 TXT) */
    final void openBook(String path) {
        // A book already on the shelf keeps its row. Only a new path is inserted, stamped as read
        // now.
        BookInfo book = BookShelf.getInstance().queryBook(path);
        if (book == null) {
            book = new BookInfo(path);
            book.name = AppPaths.getBookName(path);
            book.type = BookFileInfo.getFileType(path);
            // WebBridge records the store's book id for a downloadBook command under the book
            // folder plus FileName. The key must equal this path exactly, or the id stays 0.
            book.bookId = storeBookIds.containsKey(path) ? storeBookIds.get(path) : 0;
            book.lastReadTime = System.currentTimeMillis();
            BookShelf.getInstance().insertBook(book);
        }
        // Types 3 and 4 open in the HTML browser and 12 in the PDF view. Any other type opens in
        // the TXT browser.
        Intent intent = new Intent(this, book.type == 3 || book.type == 4 ? Activity_BookBrowser_HTML.class
                : book.type == 12 ? ActivityPDF.class : Activity_BookBrowser_TXT.class);
        intent.putExtra("FilePath", path);
        startActivityForResult(intent, 4);
    }
}
