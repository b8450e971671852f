/*
 * Market screen that combines a web page of recommended apps with a native list of market download
 * tasks, switched by a tab bar. onCreate binds the views, registers listeners with MarketReceiver,
 * MarketManager and AppDownloadManager, builds the task list, then opens the tab named by the
 * intent's ActionTab extra. On resume, refreshData recomputes app statuses and pushes them to the
 * page as JSON; finish detaches the download listener. The static helpers forward to instance
 * members so the separate listener classes can drive the activity.
 */
package com.torbedor.iReader.market;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.online.download.WebActionHandler;
import com.torbedor.iReader.online.ui.CustomWebView;
import com.torbedor.iReader.online.ui.WebViewCallback;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;
import com.torbedor.iReader.util.FileUtil;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

public class MarketActivity extends ActivityBase
{
	ImageView_EX_TH backButton;
	MarketAdapter adapter;
	/**
	 * AppDownloadTask entries of type 1 whose app category is "market"; rebuilt as a new list by
	 * each loadInstalledApps call and read by the adapter and MarketManager.updateStatuses.
	 */
	public ArrayList apps;
	private TextView emptyView;
	private ImageView newBadge;
	FrameLayout marketFrame;
	AliquotLinearLayout_EX aliquotLayout;
	LinearLayout downloadLayout;
	private ListView listView;

	/**
	 * Shown in place of the web view by showErrorLayout; showWebView reverses it, so the two are
	 * toggled together.
	 */
	LinearLayout errorLayout = null;
	/**
	 * From the intent's ActionTab extra: 1 opens the download management tab, any other value the
	 * recommend page.
	 */
	private int actionTab;
	String url;
	long lastClickTime = 0;

	/**
	 * Set to true by every loadPageUrl call; no method here resets it.
	 */
	boolean userNavigated;
	private BookSelectListener aliquotListener = new TabChangeListener(this);
	private WebViewCallback webViewListener = new ActivityCallback(this);
	private Button retryButton;
	CustomWebView webView;
	private ThemeRelativeLayout titleLayout;
	private TitleTextView titleView;

	@Override
	public void finish()
	{
		super.finish();
		// Detaches the download state listener so AppDownloadManager stops reporting to this
		// finished activity, then applies the slide-out transition.
		AppDownloadManager.getInstance().setStateListener(null);
		ScreenUtil.overrideTransition(this, R.anim.push_right_in, R.anim.push_right_out);
	}

	/**
	 * Tab 1 gets the recommend title and tab 2 the manage title; any other value leaves the title
	 * unchanged.
	 */
	void setTitleForTab(int tab)
	{
		switch (tab)
		{
			case 1:
				titleView.setText(AppUtil.getString(R.string.market_recommend) + "");
				break;

			case 2:
				titleView.setText(AppUtil.getString(R.string.market_manage) + "");
				break;

			default:
				break;
		}
	}

	/**
	 * Static forwarders such as this one let the listener classes built with this activity reach
	 * its members.
	 */
	static void updateTitle(MarketActivity activity, int tab)
	{
		activity.setTitleForTab(tab);
	}

	static void openUrl(MarketActivity activity, String url)
	{
		activity.loadPageUrl(url);
	}

	/**
	 * Clears the back history before loading, so goBack walks only history made from this page on
	 * and finishes the activity when there is none.
	 */
	void loadPageUrl(String url)
	{
		userNavigated = true;
		webView.clearHistory();
		webView.loadUrl(url);
	}

	final void goBack()
	{
		if (webView.canGoBack())
			webView.goBack();
		else
			finish();
	}

	/**
	 * With refresh true, each task's downloaded size is re-read from the ".tmp" file beside its
	 * target path, its progress is recomputed with MarketUtil.percentOf from total and downloaded
	 * sizes, and needRefresh is cleared.
	 */
	private void loadInstalledApps(boolean refresh)
	{
		apps = new ArrayList();
		ArrayList tasks = AppDownloadManager.getInstance().getTasksByType((byte)1);
		if (tasks != null)
		{
			for (int i = 0; i < tasks.size(); i++)
			{
				AppDownloadTask task = (AppDownloadTask)tasks.get(i);
				MarketAppInfo app = (MarketAppInfo)task.appInfo;
				if (app.category.equals("market"))
				{
					if (refresh)
					{
						task.request.downloadedSize = (int)FileUtil.getFileSize(task.request.filePath + ".tmp");
						task.request.progress = MarketUtil.percentOf(task.request.totalSize, task.request.downloadedSize);
						app.needRefresh = false;
					}
					apps.add(task);
				}
			}
		}
	}

	static void showErrorLayout(MarketActivity activity)
	{
		activity.errorLayout.setVisibility(View.VISIBLE);
		activity.webView.setVisibility(View.INVISIBLE);
	}

	static void showWebView(MarketActivity activity)
	{
		activity.errorLayout.setVisibility(View.INVISIBLE);
		activity.webView.setVisibility(View.VISIBLE);
	}

	/**
	 * Rebuilds apps without re-reading file sizes, unlike the refresh pass onCreate runs.
	 */
	static void reloadTasks(MarketActivity activity)
	{
		activity.loadInstalledApps(false);
	}

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Must come before setContentView, since Android requires window features to be requested
		// before content is set.
		this.requestWindowFeature(Window.FEATURE_PROGRESS);
		this.setContentView(R.layout.market_webview_act);

		// MarketReceiver holds this listener statically, so each MarketActivity that starts
		// replaces the previous one's.
		MarketReceiver.setListener(new TaskListUpdater(this, (byte)0));

		Intent intent = getIntent();
		if (intent != null)
		{
			this.url = intent.getStringExtra("URL");
			this.actionTab = intent.getIntExtra("ActionTab", 0);
		}
		// Falls back to a fixed default page address when the intent carries no URL.
		if (TextUtils.isEmpty(this.url))
			this.url = "http://market.example/book/u/p/api.php?Act=sideApp";

		titleLayout = (ThemeRelativeLayout)findViewById(R.id.public_title_layout_ID);
		titleView = (TitleTextView)this.findViewById(R.id.public_top_text_Id);
		backButton = (ImageView_EX_TH)findViewById(R.id.public_top_btn_l);
		webView = (CustomWebView)findViewById(R.id.online_webview);
		errorLayout = (LinearLayout)findViewById(R.id.online_error_layout);
		retryButton = (Button)findViewById(R.id.online_error_btn_retry);
		downloadLayout = (LinearLayout)findViewById(R.id.lldownloadApp);
		marketFrame = (FrameLayout)findViewById(R.id.flMarket);
		listView = (ListView)findViewById(R.id.lvMarket);
		emptyView = (TextView)findViewById(R.id.tvNotData);
		newBadge = (ImageView)findViewById(R.id.ivNew);
		aliquotLayout = (AliquotLinearLayout_EX)findViewById(R.id.aliquot_ex);

		this.aliquotLayout.setItems(PopupMenuFactory.marketBar(), 0, false);

		this.webView.setCallback(this.webViewListener);
		// Image loading in the page follows the OnlineShowImage setting, which defaults to true.
		boolean openImage = ConfigManager.getInstance().getBoolean("OnlineShowImage", true);
		this.webView.setShowImage(openImage);
		// Starting visibility: web view and market frame shown, error panel and download list
		// hidden; the switch at the end adjusts these per tab.
		this.errorLayout.setOnClickListener(null);
		this.errorLayout.setVisibility(View.INVISIBLE);
		this.webView.setVisibility(View.VISIBLE);
		this.downloadLayout.setVisibility(View.INVISIBLE);
		this.marketFrame.setVisibility(View.VISIBLE);
		this.aliquotLayout.setListener(this.aliquotListener);
		findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);

		this.backButton.setOnClickListener(new MarketClickListener(this));
		this.webView.setOnLongClickListener(new ConsumeLongClickListener(this));
		this.titleView.setOnClickListener(new OpenUrlClickListener(this));
		this.retryButton.setOnClickListener(new ReloadClickListener(this));

		this.lastClickTime = 0L;

		// 侦听状态更新
		MarketManager.getInstance().setListener(new TaskActionListener(this, (byte)0));

		// Download state changes reach this activity until finish clears the listener.
		AppDownloadManager.getInstance().setStateListener(new DownloadStatusListener(this, (byte)0));

		// Tasks are loaded with refresh first because refreshEmptyState and the adapter both read
		// the apps list built here.
		this.loadInstalledApps(true);
		this.refreshEmptyState();
		adapter = new MarketAdapter(apps);
		listView.setAdapter(adapter);
		// ActionTab 1, as sent by MarketManager.addDownloadTask, shows the download list under the
		// manage title and loads no page; any other value shows the web frame and loads the start
		// URL passed through UrlBuilder.build.
		switch (this.actionTab)
		{
			case 1:
				// 下载游戏
				setTitleForTab(2);
				this.marketFrame.setVisibility(View.GONE);
				this.downloadLayout.setVisibility(View.VISIBLE);
				this.aliquotLayout.selectItem(2);
				break;
			
			default:
				// 新游热点
				setTitleForTab(1);
				this.marketFrame.setVisibility(View.VISIBLE);
				this.downloadLayout.setVisibility(View.GONE);
				this.aliquotLayout.selectItem(1);

				loadPageUrl(UrlBuilder.build(this.url));
				break;
		}
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Shows the list and badge only when apps has at least one entry; with null or empty apps the
	 * empty-text view takes their place.
	 */
	final void refreshEmptyState()
	{
		if ((this.apps != null) && (this.apps.size() > 0))
		{
			this.listView.setVisibility(View.VISIBLE);
			this.emptyView.setVisibility(View.GONE);
			this.newBadge.setVisibility(View.VISIBLE);
		} else
		{
			this.listView.setVisibility(View.GONE);
			this.emptyView.setVisibility(View.VISIBLE);
			this.newBadge.setVisibility(View.GONE);
		}
	}

	/**
	 * Stamps MarketManager's apps with states from the current tasks, stores their JSON where
	 * parseApps returns it, and asks WebActionHandler to notify the page. The status update runs
	 * first so the JSON carries the new states; nothing is sent while MarketManager has no parsed
	 * apps.
	 */
	final void refreshData()
	{
		MarketManager.getInstance().updateStatuses(this.apps);

		if (webView != null)
		{
			if (MarketManager.getInstance().apps != null)
			{
				String jsonStr = AppParser.toJson(MarketManager.getInstance().apps);
				MarketManager.getInstance().setJsonResult(jsonStr);
				WebActionHandler.getInstance().sendUpdateMessage(webView);
			}
		}
	}

	/**
	 * Back exits the whole app when a message with what 3 is pending on the inherited handler,
	 * removing it first; otherwise it steps back in web history or finishes. Other keys get
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			boolean showToastExit = handler.hasMessages(3);
			if (showToastExit)
			{
				handler.removeMessages(3);
				AppUtil.exitApp();
			} else
				this.goBack();
		} else
			result = super.onKeyDown(keyCode, event);
		return result;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		// Reapplies the theme to title bar and back button and refreshes statuses each time the
		// screen returns, so installs made elsewhere are reflected.
		super.onResume();
		this.titleLayout.setTheme();
		this.backButton.setTheme();
		this.refreshData();
	}

	/**
	 * Shows a confirmation alert using the alert_btn_d button set; ConfirmDialogListener receives
	 * the clicks together with this task.
	 */
	public final void showInstallError(AppDownloadTask task)
	{
		String errorMsg = AppUtil.getString(R.string.market_install_file_error);
		AlertDialog alertDialog = new AlertDialog(this, (byte)0);
		alertDialog.setButtons(R.array.alert_btn_d, new Boolean[]{true, false});
		alertDialog.showMessage(errorMsg);
		alertDialog.setTitle(AppUtil.getString(R.string.ask_tital));
		alertDialog.setButtonListener(new ConfirmDialogListener(this, alertDialog, task));
	}
}
