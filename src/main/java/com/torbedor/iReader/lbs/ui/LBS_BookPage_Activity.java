/*
 * Web page of nearby books, driven by location. onCreate either waits for a location through
 * startLocating, or loads at once when opened with the "LactionFrist" extra. Messages 4000 and
 * 4004 stop locating and call loadLbsPage. Book results from BookPageLbsCallback arrive as message
 * 4002 and open the detail dialog. Its actions lead to showLoadingDialog, whose message 4003 opens
 * currentBook two seconds later. The package's listener classes share loadingDialog, detailDialog,
 * currentBook and handler.
 */
package com.torbedor.iReader.lbs.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.account.UserAccount;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.DialogCallback;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;
import com.torbedor.iReader.lbs.LbsBookInfo;
import com.torbedor.iReader.lbs.LbsBookManager;
import com.torbedor.iReader.lbs.LbsCallback;
import com.torbedor.iReader.lbs.LbsLocationManager;
import com.torbedor.iReader.online.ui.ActivityOnlineBase;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.WebViewCallback;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.view.GroupButtonUnSelected;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.TitleTextView;

public class LBS_BookPage_Activity extends ActivityOnlineBase implements DialogCallback
{
    private TitleTextView titleView;

    private View.OnClickListener topBarClickListener = new BookPageClickListener(this);

    private WebViewCallback webCallback = new BookPageWebCallback(this);

    Dialog loadingDialog;

    Dialog detailDialog;

    LbsBookInfo currentBook;

    private LbsCallback lbsCallback = new BookPageLbsCallback(this);

    /**
     * Called from onCreate and from the refresh button. With location off, it only shows a dialog
     * whose BookPageLocationListener opens system settings. Otherwise it clears web history, so
     * the refresh button keeps relocating until the user navigates. It then waits up to 20000 ms,
     * after which message 4000 loads the page even without a fix.
     */
    final void startLocating()
    {
	if (!LbsLocationManager.getInstance().isLocationEnabled())
	{
	    AlertDialog alertDialog = new AlertDialog(this, (byte) 0);
	    alertDialog.setButtons(R.array.gps_setting_btn_d, new Boolean[]{true, false});
	    alertDialog.setTitle(getString(R.string.gps_settings));// 显示是否打开GPS 对话框
	    alertDialog.setButtonListener(new BookPageLocationListener(this));
	    alertDialog.setCanceledOnTouchOutside(false);
	    alertDialog.showMessage(AppUtil.getString(R.string.gps_open_setting));
	} else
	{
	    webView.clearHistory();// 清除网页历史
	    AppUtil.showProgressDialog(AppUtil.getString(R.string.lbs_location_load), this, "LoadLoaction");
	    // finish() sets this back to null.
	    LbsLocationManager.getInstance().setHandler(handler);
	    handler.sendEmptyMessageDelayed(4000, 20000); // 20秒
	}
    }

    /**
     * Loads the nearby page only when the account has a user name, appending the stored position
     * string and the cell info as the pos and cell query parameters. With no user name it calls
     * onWebPageStarted and loads nothing.
     */
    private void loadLbsPage()
    {
	String url = "";
	if (!TextUtils.isEmpty(UserAccount.getInstance().userName))
	{
	    url = "http://lbs.reader.example/book/u/p/lbs.php?action=index";
	    LbsLocationManager lbsLocationManager = LbsLocationManager.getInstance();
	    url += "&pos=" + lbsLocationManager.getPosition();
	    LbsLocationManager.getInstance();
	    url += "&cell=" + LbsLocationManager.getCellInfo();
	    webView.loadUrl(url);
	} else
	    onWebPageStarted();
    }

    /** 取得图书信息显示“寻找中，等待条”的dialog */
    final void showLoadingDialog()
    {
	// Only one loading dialog at a time: while one is showing, a second call does nothing and
	// posts no second 4003. The dismiss and cancel listeners null the field so the next call
	// builds a new dialog.
	if (loadingDialog == null || !loadingDialog.isShowing())
	{
	    // Built on the activity AppUtil reports as current rather than on this one.
	    loadingDialog = new Dialog(AppUtil.getCurrentActivity(), R.style.book_detail_view_dialog);
	    // 获取书籍动画
	    View getBooks = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.lbs_book_getting, null);
	    ImageView gettingImage = (ImageView) getBooks.findViewById(R.id.getting_image);
	    // The layout's image background must be an AnimationDrawable for this cast to succeed.
	    AnimationDrawable gettingAnim = ((AnimationDrawable) gettingImage.getBackground());
	    gettingAnim.start();
	    loadingDialog.setContentView(getBooks);
	    loadingDialog.show();
	    loadingDialog.setOnDismissListener(new LoadingDialogDismissListener(this));
	    loadingDialog.setOnCancelListener(new LoadingDialogCancelListener(this));
	    // After 2000 ms message 4003 dismisses this dialog and opens currentBook; cancelling the
	    // dialog first removes the message, so no book is opened.
	    handler.sendEmptyMessageDelayed(4003, 2000);
	}
    }

    /** 加载错误界面 */
    @Override
    protected final void initErrorView()
    {
	// Inflated once; later calls keep the existing errorView.
	if (errorView == null)
	{
	    errorView = View.inflate(this, R.layout.lbs_online_error, null);
	}
    }

    @Override
    protected final void handleMessage(Message msg)
    {
	super.handleMessage(msg);
	switch (msg.what)
	{
	// Reached when the 20-second wait ends: hides the progress, restarts location and loads the
	// page with whatever position is stored.
	case 4000:// 定位
	    AppUtil.hideProgressDialog(); // 关闭读取菊花图
	    LbsLocationManager.getInstance().stopLocation();
	    LbsLocationManager.getInstance().startLocation(); // 定位
	    loadLbsPage();
	    break;
	case 4004:
	    // Removes the pending 4000 so the 20-second timeout does not load the page a second time.
	    handler.removeMessages(4000);
	    AppUtil.hideProgressDialog(); // 关闭读取菊花图
	    LbsLocationManager.getInstance().stopLocation();
	    loadLbsPage();
	    break;
	case 4002:// 请求附近图书数据成功并解析完成
	    currentBook = (LbsBookInfo) msg.obj;
	    // && binds tighter than ||, so this returns either when a detail dialog is already showing
	    // or when parsing produced no book; currentBook is still updated in both cases.
	    if (detailDialog != null && detailDialog.isShowing() || currentBook == null)
		return;
	    detailDialog = new Dialog(LBS_BookPage_Activity.this, R.style.book_detail_view_dialog);
	    View detailView = LayoutInflater.from(AppUtil.getAppContext()).inflate(R.layout.lbs_book_detail, null);
	    TextView countText = (TextView) detailView.findViewById(R.id.count_text);
	    TextView bookTitle = (TextView) detailView.findViewById(R.id.title_text);
	    TextView bookAuthor = (TextView) detailView.findViewById(R.id.author_name);
	    TextView bookSummer = (TextView) detailView.findViewById(R.id.surmer_text);
	    TextView bookChaptersCount = (TextView) detailView.findViewById(R.id.charpters_text);

	    countText.setText(String.valueOf(currentBook.downloadCount)); // 下载次数
	    // The title is the file name from the book's path. Book-title marks are removed only when
	    // both the opening and closing marks are present, so a name containing 《Sample》 becomes
	    // Sample, while one containing only 《 stays unchanged.
	    String temp = FileUtil.getFileName(currentBook.getFilePath());
	    if (temp.contains("《") && temp.contains("》"))
		temp = temp.replaceAll("《", "").replaceAll("》", "");
	    else if (temp.contains("<<") && temp.contains(">>"))
		temp = temp.replaceAll("<<", "").replaceAll(">>", "");
	    bookTitle.setText(temp); // 书名
	    bookAuthor.setText(String.format(getString(R.string.lbs_author_formart), currentBook.author));// 作者
	    bookSummer.setText(String.format(getString(R.string.lbs_summer_formart), currentBook.summary));// 简介
	    // Html.fromHtml lets the lbs_count_text format carry markup around the chapter count.
	    bookChaptersCount.setText(Html.fromHtml(String.format(getString(R.string.lbs_count_text),
		    currentBook.chapterCount)));// 章节数

	    GroupButtonUnSelected bottomButton = (GroupButtonUnSelected) detailView
		    .findViewById(R.id.nearby_group_btn_id);
	    // The listener captures this currentBook, so its action uses the book shown in this
	    // dialog.
	    bottomButton.setCompoundChangeListener(new BookDetailActionListener(this, currentBook));

	    bottomButton.setFontColor(R.color.color_font_alert_hint);
	    bottomButton.setBackgroundID(R.drawable.common_buttons_l_selector, R.drawable.common_buttons_r_selector,
		    R.drawable.common_buttons_l_selector);
	    bottomButton.show(R.array.lbs_btn_steal);
	    bottomButton.setItemValue(new Boolean[] {true, false});
	    detailDialog.setContentView(detailView);
	    detailDialog.show();
	    break;
	// Posted by showLoadingDialog. Dismissing here also nulls loadingDialog through
	// LoadingDialogDismissListener before openBook runs.
	case 4003: // 弹出“寻找中”等待条2秒后开始拼书
	    if (loadingDialog != null)
		loadingDialog.dismiss();
	    LbsBookManager.getInstance().openBook(currentBook);
	    break;
	}
    }

    @Override
    public final void onConfirm(Object obj)
    {
	// Tags match those passed to AppUtil.showProgressDialog: "GetBookInfo" from
	// BookPageLbsCallback step 1 requests the book data, and "LoadLoaction" from startLocating
	// stops locating. Null or empty tags do nothing.
	String text = (String) obj;
	if (!TextUtils.isEmpty(text))
	    if (text.equals("GetBookInfo"))
	    {
		LbsBookManager.getInstance().requestBooks(); // 请求图书数据
	    } else if (text.equals("LoadLoaction"))
	    {
		LbsLocationManager.getInstance().stopLocation();
	    }
    }

    @Override
    public void finish()
    {
	super.finish();
	// LbsLocationManager no longer holds this activity's handler after the page closes.
	LbsLocationManager.getInstance().setHandler(null);
	ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
	super.onCreate(savedInstanceState);

	setContentView(R.layout.lbs_web);

	// 标题左边的按钮
	ImageView_EX_TH lefButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
	lefButton.setVisibility(View.VISIBLE);
	lefButton.setOnClickListener(topBarClickListener);

	ImageView_EX_TH rightButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
	rightButton.setVisibility(View.VISIBLE);
	rightButton.setImageResource(R.drawable.nearby_refresh);
	rightButton.setOnClickListener(topBarClickListener);

	// 标题文字
	titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
	titleView.setText(getString(R.string.lbs_title));

	webView = (CustomWebView) findViewById(R.id.online_webview);
	webView.setCallback(webCallback);
	webView.setOnLongClickListener(new BookPageLongClickListener(this));

	// An empty stored position is set to zeros so loadLbsPage has a value to append.
	if (TextUtils.isEmpty(LbsLocationManager.getInstance().getPosition()))
	    LbsLocationManager.getInstance().setPosition(0.0, 0.0, 0.0);

	// Registered before locating or any page load starts, so BookPageLbsCallback receives the step
	// results of book requests made from this page.
	LbsBookManager.getInstance().registerCallback(lbsCallback);
	// 从欢迎页定位后进入时直接加载页面，否则先定位
	Intent intent = getIntent();
	boolean isFirst = false;
	if (null != intent)
	    isFirst = intent.getBooleanExtra("LactionFrist",false);
	// With no intent or no extra, the page waits for a location first; the welcome screen sets the
	// extra after its own wait.
	if (!isFirst )
	    startLocating();
	else
	    loadLbsPage();
    }

    @Override
    protected void onDestroy()
    {
	super.onDestroy();
    }

    @Override
    protected void onResume()
    {
	super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
	// URLs containing "gobackbookshelf" in any case, or starting with an entry of
	// UrlBuilder.passThroughUrls, go straight to the default key handling. Otherwise, back with
	// web history steps the web view back and reports handled. Other keys, back without history,
	// and a null URL before any load fall to the default handling.
	String checkUrl = webView.getUrl();
	boolean handled = true;
	if (checkUrl != null)
	{
	    if (checkUrl.toLowerCase().indexOf("gobackbookshelf") >= 0)
	    {
		return super.onKeyDown(keyCode, event);
	    } else
		for (int i = 0; i < UrlBuilder.passThroughUrls.length; i++)
		    if (checkUrl.startsWith(UrlBuilder.passThroughUrls[i]))
			return super.onKeyDown(keyCode, event);
	}
	if (webView.canGoBack() && (keyCode == KeyEvent.KEYCODE_BACK))
	{
	    webView.goBack();
	} else
	    handled = super.onKeyDown(keyCode, event);

	return handled;
    }

}
