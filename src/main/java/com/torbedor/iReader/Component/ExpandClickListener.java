/*
 * Toggles the action strip under a plugin row on click: a present strip with id 1000000000 is
 * removed and the arrow reset, otherwise ActivityPlugin appends one for the row's task.
 */
package com.torbedor.iReader.Component;

import android.view.View;
import android.widget.LinearLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.ui.extension.view.GroupStatusRelativeLayout_EX;

final class ExpandClickListener implements View.OnClickListener {
	final ActivityPlugin plugin;
	ExpandClickListener( ActivityPlugin pluginActivity) {
		plugin = pluginActivity;	
	}	
	@Override         
	public final void onClick(View v) {
    	GroupStatusRelativeLayout_EX ct = (GroupStatusRelativeLayout_EX)v;
    	LinearLayout layout = (LinearLayout)ct.findViewById(1000000000);
    	if ( layout != null){
    		ct.getImageView().setImageResource(R.drawable.arrowdown_openwindow);
    		// Removing the last child works because the strip is always appended after the row's
    		// own views.
    		ct.removeViewAt(ct.getChildCount() - 1);
    	}else{
    		ActivityPlugin.expandItem(plugin, ct,(AppDownloadTask)v.getTag());    		
    	}
    }
}
