/*
 * Handles the cancel and uninstall buttons inside a row's strip, climbing from the button to the
 * strip and then to the row.
 */
package com.torbedor.iReader.Component;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;

final class PluginClickListener implements View.OnClickListener {
	final ActivityPlugin plugin;
	PluginClickListener( ActivityPlugin pluginActivity) {
		plugin = pluginActivity;	
	}
	@Override	
	public final void onClick(View v) {
    	ViewGroup l = (ViewGroup)v.getParent();
    	AppDownloadTask info   = (AppDownloadTask)v.getTag();
    	GroupStatusRelativeLayout_EX  group = (GroupStatusRelativeLayout_EX)l.getParent();
    	// State 4 asks for confirmation before uninstalling; any other state replaces the task
    	// with the manager's task for the same file path and rebinds the row at once.
    	int id = info.request.state;
    	switch (id) {
        case 4: {
        	ActivityPlugin.showUninstallDialog(plugin, info, group);
            break;
        }
    	default:
    		AppDownloadManager.getInstance().replaceTask(AppDownloadManager.getInstance().getTask(info.request.filePath));
    		ActivityPlugin.refreshItem(plugin, group);
    		break;
    	}
	}	
}
