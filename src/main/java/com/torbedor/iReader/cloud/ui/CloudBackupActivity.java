/*
 * Backup screen listing local books for upload, with a function bar whose select-all and upload
 * items go to BackupItemClickListener. onCreate builds the views, registers the bar with
 * PopManager (undone in finish) and raises CloudUtils.enabled. onResume checks that flag, reloads
 * the list through CloudSync.requestBookListAsync with a BackupStatusHandler, and lowers the flag
 * again. Every activity result also triggers a reload. Selection counts arriving as handler
 * message 2001 drive updateSelectionState, which retitles the bar items and shows or hides them.
 */
package com.torbedor.iReader.cloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.cloud.CloudSync;
import com.torbedor.iReader.cloud.CloudUtils;
import com.torbedor.iReader.ui.extension.pop.menu.PopManager;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.ImageView_EX_TH;
import com.torbedor.iReader.ui.extension.view.ThemeRelativeLayout;
import com.torbedor.iReader.ui.extension.view.TitleTextView;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

import java.util.ArrayList;

//记录同步 上传界面 全选、取消全选、上传
public class CloudBackupActivity extends ActivityBase {
	/**
	 * 功能区按钮实例对象
	 */
	AliquotLinearLayout_EX aliquotLayout;

	/**
	 * 功能区按钮列表监听
	 */
	private BookSelectListener selectListener = new BackupItemClickListener(
			this);

	/**
	 * listview跟新内容
	 */
	private void refreshBooks() {
		// Clearing the selection first keeps the flags and count from describing a list that is
		// about to be replaced; a null adapter is skipped.
		if (adapter != null) {
			adapter.deselectAll();
		}
		CloudSync.getInstance().requestBookListAsync(
				new BackupStatusHandler(this, (byte) 0));
	}

	/**
	 * 功能区按钮更新 选中状态 和 显示隐藏
	 * 
	 * @param count
	 *            需要更新的选中状态个数
	 */
	private void updateSelectionState(int count) {
		// 更新 两个按钮
		AliquotItem selectAll = aliquotLayout.getItem(1);
		AliquotItem upload = aliquotLayout.getItem(2);
		// The upload label carries the count through PopupMenuFactory.formatHtml, so 3 selected
		// puts 3 into the file_add2cloudshelf text.
		upload.text = PopupMenuFactory.formatHtml(
				AppUtil.getString(R.string.file_add2cloudshelf), count);

		// 全选、取消全选
		int bookSize = adapter.getCount();
		// With 5 books, 5 selected offers cancel-select-all and 2 selected offers select-all; with
		// 0 selected, the upload item is hidden.
		if (count > 0) {
			selectAll.text = (count == bookSize) ? AppUtil.getAppContext()
					.getString(R.string.public_cancel_select_all) : AppUtil
					.getAppContext().getString(R.string.public_select_all);
		} else {
			aliquotLayout.hideItem(2);
			selectAll.text = AppUtil.getAppContext().getString(
					R.string.public_select_all);
		}

		// 显示隐藏 全选
		if (bookList != null && bookList.size() > 0) {
			aliquotLayout.showItem(1);
		} else {
			aliquotLayout.hideItem(1);
		}

		// 更新item
		aliquotLayout.updateItem(selectAll);
		aliquotLayout.updateItem(upload);

		PopManager.getInstance().updateCount(count);
	}

	/**
	 * 以0个选中更新功能区
	 */
	static void resetSelectionState(CloudBackupActivity activity) {
		activity.updateSelectionState(0);
	}

	@Override
	protected final void handleMessage(Message msg) {
		// Only 2001 is handled, and its arg1 is taken as the selected count; other messages are
		// ignored.
		switch (msg.what) {
		case 2001:
			updateSelectionState(msg.arg1);
			break;
		default:
			break;
		}
	}

	/**
	 * titlelayout（layout_id：public_title_layout_ID）
	 */
	private ThemeRelativeLayout titleLayout;

	/**
	 * 第一个返回（layout_id:public_top_left）
	 */
	private LinearLayout topLeftLayout;

	/**
	 * 第一个返回左箭头（layout_id:public_top_btn_l）
	 */
	private ImageView_EX_TH topLeftImage;

	/**
	 * 上传界面标题（layout_id:public_top_text_Id）
	 */
	private TitleTextView titleText;

	/**
	 * 无网络数据提示界面（layout_id:llNotData）
	 */
	LinearLayout noDataLayout;

	/**
	 * 无网络点击跳转（layout_id:tvGoNet）
	 */
	private TextView goNetText;

	/**
	 * 第二个返回（layout_id:public_top_right）
	 */
	private LinearLayout topRightLayout;

	/**
	 * 全部可上传书籍listview的listITEM（layout_id:lvCloudBackup）
	 */
	ListView backupListView;

	/**
	 * book对象的list
	 */
	ArrayList bookList;

	/**
	 * 上传列表适配器
	 */
	BookSelectAdapter adapter;

	@Override
	public void finish() {
		// Undoes the PopManager registration made in onCreate before the activity finishes.
		PopManager.getInstance().unregister(aliquotLayout);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		refreshBooks();
	}

	@Override
	public void onBackPressed() {
		// Result code 101 is set before the back handling finishes the activity, so the caller
		// receives it.
		setResult(101);
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_backup_act);

		// 获取控件
		titleLayout = (ThemeRelativeLayout) findViewById(R.id.public_title_layout_ID);
		topLeftLayout = (LinearLayout) findViewById(R.id.public_top_left);
		topLeftImage = (ImageView_EX_TH) findViewById(R.id.public_top_btn_l);
		titleText = (TitleTextView) findViewById(R.id.public_top_text_Id);
		titleText.setText(AppUtil.getAppContext().getString(
				R.string.cloud_local_bookself));
		noDataLayout = (LinearLayout) findViewById(R.id.llNotData);
		goNetText = (TextView) findViewById(R.id.tvGoNet);
		topRightLayout = (LinearLayout) findViewById(R.id.public_top_right);
		topRightLayout.setVisibility(View.INVISIBLE);
		backupListView = (ListView) findViewById(R.id.lvCloudBackup);

		// 功能区按钮
		aliquotLayout = (AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex);

		// 设置功能区
		aliquotLayout.setItems(PopupMenuFactory.cloudSelectBar(), 0, false);

		// 设置监听
		aliquotLayout.setListener(selectListener);

		// alit注册
		PopManager.getInstance().register(aliquotLayout);

		// 第一个返回
		topLeftLayout.setOnClickListener(new BackupBackClickListener(this));

		// 无网跳转
		goNetText.setOnClickListener(new OpenOnlineClickListener(this));

		// Raising this flag makes the following onResume call refreshBooks once and then lower it.
		CloudUtils.enabled = true;

		// 构造列表适配器
		adapter = new BookSelectAdapter(bookList);
		backupListView.setAdapter(adapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置主题
		titleLayout.setTheme();
		topLeftImage.setTheme();

		// 是否执行加载的UI
		if (!isLoaded())
			load();

		if (CloudUtils.enabled) {
			refreshBooks();
			CloudUtils.enabled = false;
		}
	}
}
