/*
 * Restore screen listing the books returned by CloudSync.requestBookList. It has two function
 * bars, one for select-all and delete and one for restoring to the bookshelf, both dispatched to
 * RestoreMenuListener. onCreate wires the views, registers both bars with PopManager (undone in
 * finish), gives an empty bookList to a BookRestoreAdapter and calls refreshBooks, whose
 * BackupSyncCallback2 receives the reply. The adapter posts the selected count as handler message
 * 1001, which drives updateSelectionState, while findBook lets RestoreDownloadListener map
 * download progress back to bookList entries.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.cloud.CloudTaskManager;
import com.torbedor.iReader.cloud.CloudUploadTask;
import com.torbedor.iReader.online.download.BookDownloadRegistry;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopManager;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

import java.util.ArrayList;
import java.util.Iterator;

//记录同步 恢复界面 刷新、选择、取消、恢复
public class CloudRestoreActivity extends ActivityBase {
	/**
	 * 根据书籍id查找列表中的书
	 */
	static BookInfo findBook(CloudRestoreActivity activity, int bookId) {
		// Linear scan by bookId that returns the first match. A null list or no match returns
		// null, which RestoreDownloadListener and RestoreStatusRunnable check for.
		if (activity.bookList != null) {
			Iterator iterator = activity.bookList.iterator();
			while (iterator.hasNext()) {
				BookInfo book = (BookInfo) iterator.next();
				if (book.bookId == bookId) {
					return book;
				}
			}
		}
		return null;
	}

	/**
	 * listview跟新内容
	 */
	private void refreshBooks() {
		// Selection is cleared before the new request so stale flags and counts do not carry over
		// into the reply.
		if (adapter != null) {
			adapter.deselectAll();
		}
		CloudSync.getInstance().requestBookList(
				new BackupSyncCallback2(this, (byte) 0));
	}

	/**
	 * 恢复图书列表Adapter
	 */
	BookRestoreAdapter adapter;

	/**
	 * 功能区按钮实例对象
	 */
	private AliquotLinearLayout_EX popBaseLayout;

	/**
	 * 功能区-云书架按钮实例对象
	 */
	AliquotLinearLayout_EX restoreToBookshelfLayout;

	/**
	 * 更新 按钮和List
	 * 
	 * @param count
	 *            需要更新的选中状态个数
	 */
	private void updateSelectionState(int count) {

		// 更新 两个按钮
		AliquotItem selectAll = popBaseLayout.getItem(1);
		AliquotItem delete = popBaseLayout.getItem(2);
		// Delete keeps a fixed label, while the restore item on the second bar shows the count; 2
		// selected puts 2 into the file_restore2cloudshelf text.
		delete.text = AppUtil.getString(R.string.cloud_delete);
		AliquotItem upload = restoreToBookshelfLayout.getItem(3);
		upload.text = PopupMenuFactory.formatHtml(
				AppUtil.getString(R.string.file_restore2cloudshelf), count);

		// 全选、取消全选
		int bookSize = adapter.getCount();
		// With 4 books, 4 selected offers cancel-select-all; 0 selected hides delete on the first
		// bar and restore on the second.
		if (count > 0) {
			selectAll.text = (count == bookSize) ? AppUtil.getAppContext()
					.getString(R.string.public_cancel_select_all) : AppUtil
					.getAppContext().getString(R.string.public_select_all);
		} else {
			popBaseLayout.hideItem(2);
			restoreToBookshelfLayout.hideItem(3);
			selectAll.text = AppUtil.getAppContext().getString(
					R.string.public_select_all);
		}

		// 显示隐藏 全选
		if (bookList != null && bookList.size() > 0) {
			popBaseLayout.showItem(1);
		} else {
			popBaseLayout.hideItem(1);
		}

		// 更新item
		popBaseLayout.updateItem(selectAll);
		popBaseLayout.updateItem(delete);
		restoreToBookshelfLayout.updateItem(upload);

		PopManager.getInstance().updateCount(count);

	}

	/**
	 * 删除确认对话框
	 */
	static void showDeleteDialog(CloudRestoreActivity activity) {
		// Two-button confirmation; RestoreDeleteDialogListener receives the choice and this dialog.
		AlertDialog dialog = new AlertDialog(activity,
				(byte) 0);
		dialog.prepare();
		dialog.showMessage(AppUtil.getAppContext().getString(
				R.string.cloud_delete_msg));
		dialog.setButtons(R.array.alert_btn_d, new Boolean[] {
				Boolean.valueOf(true), Boolean.valueOf(false) });
		dialog.setTitle(AppUtil.getString(R.string.ask_tital));
		dialog.setButtonListener(new RestoreDeleteDialogListener(activity, dialog));
	}

	/**
	 * 以0个选中更新功能区
	 */
	static void resetSelectionState(CloudRestoreActivity activity) {
		activity.updateSelectionState(0);
	}

	/**
	 * 功能区按钮监听
	 */
	private BookSelectListener selectListener = new RestoreMenuListener(this);

	@Override
	protected final void handleMessage(Message msg) {
		// Only 1001, the code BookRestoreAdapter.sendRestoreMessage sends, is handled, with arg1
		// taken as the selected count.
		switch (msg.what) {
		case 1001:
			updateSelectionState(msg.arg1);
			break;
		default:
			break;
		}
	}

	/**
	 * 所有已与手机同步的图书list
	 */
	ArrayList bookList;

	/**
	 * 云端任务实例
	 */
	CloudUploadTask cloudTask;

	@Override
	public void finish() {
		// Both bars registered in onCreate are unregistered here, in reverse order of
		// registration.
		PopManager.getInstance().unregister(restoreToBookshelfLayout);
		PopManager.getInstance().unregister(popBaseLayout);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 triggers a reload; results with other request codes leave the list
		// as it is.
		if (requestCode == 100)
			refreshBooks();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_restore_act);

		// 获取控件
		errorLayout = (LinearLayout) findViewById(R.id.online_error_layout);
		retryButton = (Button) findViewById(R.id.online_error_btn_retry);
		titleLayout = (ThemeRelativeLayout) findViewById(R.id.public_title_layout_ID);
		topLeftLayout = (LinearLayout) findViewById(R.id.public_top_left);
		leftImageButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
		titleText.setText(AppUtil.getAppContext().getString(
				R.string.cloud_bookself));
		noDataLayout = (LinearLayout) findViewById(R.id.llNotData);
		goLocalText = (TextView) findViewById(R.id.tvGoLocal);
		rightImageButton = (ImageView_EX_TH) findViewById(R.id.public_top_btn_r);
		rightImageButton.setImageResource(R.drawable.cloud_local);
		restoreListView = (ListView) findViewById(R.id.lvCloudRestore);
		popBaseLayout = (AliquotLinearLayout_EX) findViewById(R.id.pop_base);
		popBaseLayout.setItems(PopupMenuFactory.cloudDeleteBar(), 0, false);
		popBaseLayout.setListener(selectListener);
		restoreToBookshelfLayout = (AliquotLinearLayout_EX) findViewById(R.id.restore2bookshelf);
		restoreToBookshelfLayout.setItems(PopupMenuFactory.cloudRestoreBar(),
				0, false);
		restoreToBookshelfLayout.setListener(selectListener);

		// 界面
		noDataLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		restoreListView.setVisibility(View.VISIBLE);

		// alit注册
		PopManager.getInstance().register(restoreToBookshelfLayout);
		PopManager.getInstance().register(popBaseLayout);

		// 第一个返回
		topLeftLayout.setOnClickListener(new RestoreBackClickListener(this));

		// 第二个返回
		rightImageButton.setOnClickListener(new OpenBackupClickListener(this));

		// 重刷
		retryButton.setOnClickListener(new RestoreSyncClickListener(this));

		// 本地跳转
		goLocalText.setOnClickListener(new OpenBackupFromRestoreListener(this));

		// 获取到所有已同步的books
		bookList = new ArrayList();
		adapter = new BookRestoreAdapter(bookList);
		restoreListView.setAdapter(adapter);

		// The first load happens here rather than in onResume, so the list is fetched once per
		// creation and again for request code 100.
		refreshBooks();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Replaces the CloudChangeListener registered by BookRestoreAdapter's constructor, and the
		// registry listener, with null once this screen is destroyed.
		CloudTaskManager.getInstance().setCallback(null);
		BookDownloadRegistry.getInstance().setListener(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置主题
		titleLayout.setTheme();
		leftImageButton.setTheme();

		// 是否执行加载的UI
		if (!isLoaded())
			load();
	}

	/**
	 * titlelayout（layout_id：public_title_layout_ID）
	 */
	private ThemeRelativeLayout titleLayout;

	/**
	 * 第一个返回（layout_id）
	 */
	private LinearLayout topLeftLayout;

	/**
	 * 第一个返回左箭头（layout_id:public_top_btn_l）
	 */
	private ImageView_EX_TH leftImageButton;

	/**
	 * 列表页面名字textview（layout_id:public_top_text_Id）
	 */
	private TitleTextView titleText;

	/**
	 * 无网络数据提示界面（layout_id:llNotData）
	 */
	LinearLayout noDataLayout;

	/**
	 * 无网络提示显示（layout_id:online_error_layout）
	 */
	LinearLayout errorLayout;

	/**
	 * 本地跳转textview（layout_id:tvGoLocal）
	 */
	private TextView goLocalText;

	/**
	 * 第二个返回（layout_id:public_top_btn_r）
	 */
	private ImageView_EX_TH rightImageButton;

	/**
	 * 全部已同步书籍listview的listITEM（layout_id:lvCloudRestore）
	 */
	ListView restoreListView;

	/**
	 * 重刷按钮（layout_id:online_error_btn_retry）
	 */
	private Button retryButton;
}
