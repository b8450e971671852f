/*
 * Lists skins as a grid of download tasks and lets the user fetch, download, install and apply
 * one. Grid clicks reach handleItemClick through SkinItemClickListener. Depending on the task's
 * path marker and request state, it refreshes the remote list, applies a skin, or resumes a
 * download behind a progress dialog tagged with the task's file path or the literal
 * updateSkinList. onConfirm compares its argument with those same tags. Download callbacks come
 * through the listener that onResume registers and onPause clears. applySkin writes the name to
 * the read settings, loads it into the shared theme manager and re-themes the header and visible
 * cells.
 */
package com.torbedor.iReader.setting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.Component.ComponentManager;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.download.store.DownloadStateListener;
import com.torbedor.iReader.data.ExpPrefsStore;
import com.torbedor.iReader.read.config.ReadManager;
import com.torbedor.iReader.theme.SkinThemeHelper;
import com.torbedor.iReader.theme.ThemeHelper;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;

public class ActivitySkin extends AbsActivitySetting {

	private TitleTextView titleView;
	GridView gridView;
	private ImageView_EX_TH closeButton;
	private ThemeRelativeLayout headLayout;

	/**
	 * 下载状态监听
	 */
	private DownloadStateListener downloadListener = new SkinDownloadListener(this);

	/**
	 * 通过handler刷新下载任务对应的列表项
	 */
	static void postItemRefresh(ActivitySkin skin, AppDownloadTask task) {
		// Posted rather than run inline, so the cell whose path matches the task's file path is
		// refreshed on the handler's thread, not the caller's.
		skin.handler.post(new SkinPreviewUpdateTask(skin, task.request.filePath));
	}

	/**
	 * 更新皮肤列表(会重新加载皮肤列表项)
	 */
	final synchronized void checkUpdateSkinList() {
		// When getNetType returns -1, only the network-error toast is shown and nothing is
		// requested.
		if (Device.getNetType() == -1) {
			AppUtil.showToast(R.string.tip_internet_error);
		} else {
			// onConfirm matches the tag updateSkinList (ignoring case) to call refreshList, so the
			// two strings must stay equal.
			sendProgressMessage(getResources().getString(R.string.dealing_tip), "updateSkinList");
			ComponentManager.getInstance().startDownload(2);
		}
	}

	/**
	 * 应用皮肤
	 * 
	 */
	final void applySkin(String skinName) {
		// The name is written to the settings first and then read back, so loadSkin gets whatever
		// the settings hold after setSkinName. Only grid children currently laid out are re-themed
		// by refreshItemThemes.
		ReadManager.getInstance().getSettings().setSkinName(skinName);
		AppUtil.themeManager.loadSkin(ReadManager.getInstance().getSettings().skinName);
		this.headLayout.setTheme();
		this.titleView.setTheme();
		this.closeButton.setTheme();
		refreshItemThemes(); // 设置此时皮肤主题
	}

	/** 皮肤列表加载成功 */
	@Override
	protected final void onListLoaded() {
		// Stores the marker that onCreate compares against. Once it matches, opening the screen no
		// longer schedules SkinUpdateTask.
		ExpPrefsStore.getInstance().putString("P3", "6700");
		AppUtil.showToast(R.string.skin_list_over);
	}

	/** 处理消息 */
	@Override
	protected final void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Message 129 carries a skin name in obj, and applySkinName posts a preview refresh for
		// it. Other codes get only the superclass handling above.
		case 129:
			applySkinName((String) msg.obj);
			break;
		default:
			break;
		}
	}

	/**
	 * 隐藏进度后，刷新皮肤列表或重新开始对应的下载任务
	 */
	@Override
    public final void onConfirm(Object oFile) {
        // The dialog is hidden before any branching, so it closes even when the tag is empty or no
        // task matches.
        hideProgressDialog();
        String skinInfo = (String) oFile;
        if (!TextUtils.isEmpty(skinInfo)) {
            // Any other non-empty tag is taken as a task file path and looked up in the download
            // manager.
            if (skinInfo.equalsIgnoreCase("updateSkinList")) {
                ComponentManager.getInstance().refreshList();
            } else {
                AppDownloadTask task = AppDownloadManager.getInstance().getTask(skinInfo);
                if (task != null) {
                    // A task already in state 4 is left alone. A task in any other state is handed
                    // to replaceTask.
                    if (task.request.state != 4) {
                        AppDownloadManager.getInstance().replaceTask(task);
                    }
                }
            }
        }
    }

	/**
	 * 统一处理皮肤列表项点击事件
	 * 
	 */
	public final void handleItemClick(AppDownloadTask task) {
		String skinName = task.appInfo.softName;
		// Read before the branches but checked only on the download path below, where a non-zero
		// id stops the download with a toast.
		int errorTip = com.torbedor.iReader.market.UpdateManager.getStorageErrorResId();
		// Clicking the skin already in the settings does nothing. Otherwise the path marker
		// decides: the more item refreshes the list, the default item applies 系统默认, and a real
		// task goes to the state switch.
		if (!ReadManager.getInstance().getSettings().skinName.equals(skinName)) {
			if ("ireader_more_path".equals(task.request.filePath)) {
				if (Device.getNetType() == -1) {
					AppUtil.showToast(R.string.tip_internet_error);
				} else {
					checkUpdateSkinList();
				}
			} else if ("ireader_default_path".equals(task.request.filePath)) {
				applySkin("系统默认");
			} else {
				switch (task.request.state) {
				case 0:
					// State 0 deletes the task's temp file, then falls through to the storage and
					// network checks and resumes the task.
					FileUtil.delete(AppPaths.getTempPath(task.request.filePath));
					break;
				case 4:
					// State 4 never reaches the download code. If the unpacked directory resolves
					// and exists, a skin unknown to the theme manager asks for confirmation via
					// SkinDownloadConfirmListener and a known one is applied. An empty path does
					// nothing.
					String fullPath = resolveSkinPath(task);
					File dir = new File(fullPath);
					if (!TextUtils.isEmpty(fullPath) && dir.exists()) {
						if (!AppUtil.themeManager.isSkinExists(skinName)) {
							String msg = getResources().getString(R.string.tip_skin_update);
							AppUtil.showConfirmDialog(null, msg, new SkinDownloadConfirmListener(this, task), null);
							return;
						} else {
							applySkin(skinName);
						}
					}
					return;
				default:
					break;
				}
				if (errorTip != 0) {
					AppUtil.showToast(errorTip);
					return;
				}
				if (Device.getNetType() == -1) {
					AppUtil.showToast(R.string.tip_internet_error);
				} else {
					// The file path becomes the progress tag, so onConfirm can find this task
					// again through getTask.
					sendProgressMessage(getResources().getString(R.string.down_load_skin), task.request.filePath);
					AppDownloadManager.getInstance().resumeTask(task.request.filePath);
				}
			}
		}
	}

	/** A download ended: the progress goes and the grid re-reads the store. */
	final void refreshGrid() {
		hideProgressDialog();
		adapter.notifyDataSetChanged();
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	public void onClick(View v) {
		if (v == this.closeButton) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skin_browser_gridview);
		String skinName = null;
		Intent intent = getIntent();
		if (intent != null) {
			skinName = intent.getStringExtra("SkinName");
		}
		this.headLayout = (ThemeRelativeLayout) findViewById(R.id.file_list_layout_head);
		this.titleView = (TitleTextView) findViewById(R.id.public_top_text_Id);
		this.titleView.setText(R.string.setting_soft_skin);
		this.titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		this.gridView = (GridView) findViewById(R.id.skin_grid_id);
		gridView.setTextFilterEnabled(true);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		getApplicationContext();
		this.adapter = new SkinGridAdapter();
		gridView.setAdapter(adapter);
		this.closeButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		this.closeButton.setOnClickListener(this);
		// INVISIBLE keeps the right button's layout space while hiding it.
		findViewById(R.id.public_top_right).setVisibility(View.INVISIBLE);
		gridView.setOnItemClickListener(new SkinItemClickListener(this));

		// 尚未完成全量列表加载时，自动检测服务器的皮肤列表
		String cacheTime = ExpPrefsStore.getInstance().getString("P3", "");
		// Until onListLoaded has stored the marker, every creation schedules SkinUpdateTask 300 ms
		// later on the handler.
		if (!cacheTime.equals("6700")) {
			// 自动更新皮肤图
			handler.postDelayed(new SkinUpdateTask(this), 300);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Loading is cancelled and the download listener cleared, so download callbacks stop
		// reaching this activity while it is paused.
		cancelLoading();
		AppDownloadManager.getInstance().setStateListener((DownloadStateListener) null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			// Invalidated rather than changed, so the grid rebuilds its cells on return and shows
			// any state that changed meanwhile.
			adapter.notifyDataSetInvalidated();
		}
		// The shared theme manager can be null here. It is recreated with the default skin name
		// before any applySkin call uses it.
		if (AppUtil.themeManager == null) {
			AppUtil.themeManager = new SkinThemeHelper("系统默认", this.getApplicationContext());
		}
		AppDownloadManager.getInstance().setStateListener(downloadListener);
	}

	/**
	 * 安装下载完成的皮肤包，成功后应用该皮肤
	 */
	static boolean installSkin(ActivitySkin skin, AppDownloadTask task) {
		File zipFile = new File(task.request.filePath);
		ThemeHelper themeHelper = AppUtil.themeManager;
		boolean installed;
		// Unpacks the zip into the skin directory under the task's name. On success the skin is
		// applied only if resolveSkinPath gives a non-empty path, yet true is returned either way.
		// On failure the network-error toast is shown and false is returned.
		if (SkinThemeHelper.install(zipFile, AppPaths.getSkinDir(), task.appInfo.softName)) {
			String fullPath = resolveSkinPath(task);
			if (fullPath != null && !fullPath.equals("")) {
				skin.applySkin(task.appInfo.softName);
			}
			installed = true;
		} else {
			AppUtil.showToast(R.string.tip_internet_error);
			installed = false;
		}
		return installed;
	}

	/**
	 * 根据下载路径和皮肤名生成可以访问的皮肤目录
	 */
	private static String resolveSkinPath(AppDownloadTask task) {
		String path = task.request.filePath;
		// A lowercase .zip match wins over .ZIP. Example: a/b/Blue.zip with softName Ocean gives
		// itemPath a/b/Blue, dirStr a/b/ and fullPath a/b/Ocean/. With neither suffix, itemPath
		// and dirStr are empty and fullPath becomes just Ocean/.
		int zipIndex = path.lastIndexOf(".zip");
		int ZIPIndex = path.lastIndexOf(".ZIP");
		String itemPath = "";
		if (zipIndex >= 0) {
			itemPath = path.substring(0, zipIndex);
		} else if (ZIPIndex >= 0) {
			itemPath = path.substring(0, ZIPIndex);
		}
		String dirStr = itemPath.substring(0, itemPath.lastIndexOf("/") + 1);
		String fullPath = dirStr + task.appInfo.softName + File.separator;
		File zipFile = new File(itemPath);
		File dir = new File(fullPath);
		// If the target is missing or its length() is at most 50, a sibling directory named after
		// the zip with more than 50 entries is renamed to the target. If the target then still has
		// 50 entries or fewer, or is missing, the empty string is returned.
		if (!dir.exists() || dir.length() <= 50) {
			if (zipFile.exists() && zipFile.list().length > 50) {
				zipFile.renameTo(dir);
				zipFile.delete();
			}
			if (!dir.exists() || dir.list().length <= 50) {
				fullPath = "";
			}
		}
		return fullPath;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	synchronized void applySkinName(String skinName) {
		// Null or empty names are ignored; otherwise the preview refresh is posted to the handler.
		if (skinName == null || skinName.equals("")) {
			return;
		}
		handler.post(new SkinPreviewUpdateTask(this, skinName));
	}

	void sendProgressMessage(String msgString, String customWhat) {
		// Shows the dialog tagged with customWhat, then queues message 3 with the text. Pending 3s
		// are removed first, so only the newest text stays queued.
		showProgress(this, customWhat);
		Message netError = new Message();
		netError.obj = msgString;
		netError.what = 3;
		handler.removeMessages(netError.what);
		handler.sendMessage(netError);
	}

	/**
	 * 刷新可见皮肤项的选中状态
	 */
	private synchronized void refreshItemThemes() {
		// Only children attached to the grid are visited. Each gets the current skin name, with a
		// null or empty setting shown as 系统默认, and a cell draws its mark when that matches its own
		// name.
		int visibleChildCount = this.gridView.getChildCount();
		GridViewItem_EX child = null;
		// 遍历可见区域，检查皮肤
		for (int index = 0; index < visibleChildCount; index++) {
			child = (GridViewItem_EX) this.gridView.getChildAt(index);
			SkinViewHolder holder = (SkinViewHolder) child.getTag();
			String skinName = ReadManager.getInstance().getSettings().skinName;
			if (skinName == null || skinName.equals("")) {
				skinName = "系统默认";
			}
			child.setSelectedName(skinName);
			holder.cover.postInvalidate();
			child.postInvalidate();
		}
	}
}
