/*
 * Dispatches taps on the default settings screen by comparing the tapped view with the activity's
 * fields. Skin and font open their pickers. Backup and restore look for an existing backup file
 * and ask for confirmation, showing that file's modification time. Reset asks for confirmation
 * through a ResetConfirmListener. The remaining items clear share tokens, start a cache cleanup
 * task, or open a popup menu of choices.
 */
package com.torbedor.iReader.setting.ui;

import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.listener.ItemClickListener;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.setting.task.BackupTask;
import com.torbedor.iReader.setting.task.CacheCleanTask;
import com.torbedor.iReader.share.ShareUtils;
import com.torbedor.iReader.stat.EventStat;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.File;

class SettingDefaultClickListener implements ItemClickListener
{
	final ActivitySettingDefault	activity;

	SettingDefaultClickListener(final ActivitySettingDefault activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(final View view) {

		if (view == activity.skinCurrent) {

			activity.openSkin();

		} else if (view == activity.fontCurrent) {

			activity.openFont();

		} else if (view == activity.softBackup) {

			// The file name is appended directly to the backup path; no separator is added between
			// them.
			final File file = new File(AppPaths.getBackupPath() + "iReader.db");
			if (file.exists()) {
				// The shared backupTime is set before formatting so that the dialog shows when the
				// existing backup was written.
				ScreenUtil.backupTime.setTime(file.lastModified());
				// An existing backup would be overwritten, so the user is asked first; the
				// activity receives the answer, tagged "bak".
				AppUtil.showConfirmDialog(AppUtil.getString(R.string.setting_soft_backUp),
						AppUtil.getAppContext().getResources().getString(R.string.confirm_cover_curr_backup) + "\n"
								+ ScreenUtil.dateFormat.format(ScreenUtil.backupTime) + "\n"
								+ activity.getResources().getString(R.string.confirm_curr_backup),
						activity, "bak");
			} else {
				// With no earlier backup there is nothing to overwrite, so the backup task starts
				// at once without a prompt.
				new BackupTask(true, AppPaths.getBackupPath(), "bak").start();
			}

		} else if (view == activity.softRecovery) {

			final File file = new File(AppPaths.getBackupPath() + "iReader.db");
			// Restoring needs an existing backup file; without one, only a toast is shown.
			if (!file.exists()) {

				ScreenUtil.backupTime.setTime(System.currentTimeMillis());
				AppUtil.showToast(R.string.confirm_curr_backUp_exsit);

			} else {

				ScreenUtil.backupTime.setTime(file.lastModified());
				AppUtil.showConfirmDialog(AppUtil.getString(R.string.setting_soft_recovery),
						activity.getResources().getString(R.string.curr_backup_now) + " \n"
								+ ScreenUtil.dateFormat.format(ScreenUtil.backupTime),
						activity, "restore");
			}

		} else if (activity.resetData == view) {

			// The ResetConfirmListener performs the reset only when the answer is positive.
			AppUtil.showConfirmDialog(AppUtil.getString(R.string.ask_tital), AppUtil.getAppContext().getResources().getString(R.string.tip_reset),
					new ResetConfirmListener(this), "reset");

		} else if (activity.cleanShareData == view) {

			ShareUtils.clearOauthTokens(activity.getApplicationContext());
			AppUtil.showToast(R.string.share_data_clear_success);

		} else if (activity.cleanCache == view) {

			EventStat.onEvent("AE207");
			// The task is stored on the activity's cacheTask field before it runs and is given the
			// activity's handler.
			activity.cacheTask = new CacheCleanTask(activity.handler, AppPaths.getCacheDir());
			activity.cacheTask.execute();
		
		} else if (view == activity.autoScrollEffect) {
			
			// Each popup gets its item list from PopupMenuFactory and uses a string resource as
			// its title.
			activity.showPopupMenu(PopupMenuFactory.autoscrollEffectItems(), R.string.setting_autoscroll_effect);
		
		} else if (view == activity.pageTurnEffect) {
			
			activity.showPopupMenu(PopupMenuFactory.pageTurnEffectItems(), R.string.setting_pageturn_effect);
			
		} else if (view == activity.lightTime) {
			
			activity.showPopupMenu(PopupMenuFactory.lightItems(), R.string.setting_title_group_screenClose);
			
		} else if (view == activity.sleepTime) {
			
			activity.showPopupMenu(PopupMenuFactory.sleepItems(), R.string.setting_title_group_sleep);
			
		}

	}
}
