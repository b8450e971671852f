/*
 * Opens a drop-down list of the current folder's ancestors below the path anchor view. Starting
 * from the current path, it walks up through the parent folders and adds one PathItem per folder
 * at the front, so the outermost folder ends up first. The walk stops at the file system root, at
 * a folder that does not exist, or right after adding the SD card path. PathTreeItemListener
 * receives the selections, and the popup gets an offset based on how many levels were added.
 */
package com.torbedor.iReader.local.ui;

import android.content.Context;
import android.view.View;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.ui.base.ViewInflater;
import com.torbedor.iReader.ui.extension.pop.FilePathPop;
import com.torbedor.iReader.ui.extension.pop.PathItem;

import java.io.File;

final class PathTreeClickListener implements View.OnClickListener {
    final ActivityLocalBase activity;

    PathTreeClickListener(final ActivityLocalBase activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        String externalSDPath = Device.getSdCardPath();
        Context context = this.activity.getApplicationContext();
        FilePathPop pathTreePop = new FilePathPop(ViewInflater.inflate(context, R.layout.file_local_path_tree),
                this.activity.getApplication(), this.activity.popupCallback);
        File file = new File(this.activity.currentPath);
        boolean isExist = file.exists();
        // If the current folder does not exist, no item is added and the offset stays 0.
        int type = 1;
        int offset = 0;

        // walk up from the current folder to the storage root
        while (isExist) {
            String filePath = file.getAbsolutePath();
            // The trailing slash puts every folder path in the same form for the root check and
            // the SD card comparison.
            if (!filePath.endsWith("/")) {
                filePath = String.valueOf(filePath) + "/";
            }
            if (filePath.equals("/")) {
                break;
            }
            PathItem pathItem = new PathItem();
            pathItem.isRoot = false;
            pathItem.title = file.getName();
            // type starts at 1 for the current folder and drops by one per level. For example, the
            // current folder, its parent and its grandparent get 1, 0 and -1.
            pathItem.type = type;
            pathItem.path = filePath;
            pathTreePop.addPathFirst(pathItem);
            file = file.getParentFile();
            isExist = file != null ? file.exists() : false;
            type--;
            if (filePath.equals(externalSDPath)) {
                // offset ends one below the type of the last item added. With three levels, where
                // the third is the SD card path, the values run 0, -1 and then -2, which is the
                // final offset.
                offset = type;
                break;
            }
            offset = type;
        }
        pathTreePop.setListener(new PathTreeItemListener(this, pathTreePop));
        pathTreePop.loadPaths();
        pathTreePop.setOffset(offset);
        pathTreePop.showAsDropDown(this.activity.pathAnchorView);
    }
}
