/*
 * Handles a folder picked from the path popup. The popup closes, then the list reloads the current
 * folder if the activity has flagged a pending reload, or otherwise loads the picked folder.
 */
package com.torbedor.iReader.local.ui;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.ui.extension.pop.FilePathPop;
import com.torbedor.iReader.ui.extension.pop.OnPathSelectedListener;
import com.torbedor.iReader.ui.extension.pop.PathItem;

import java.io.File;

final class PathTreeItemListener implements OnPathSelectedListener {
    final PathTreeClickListener parent;
    private final FilePathPop popup;

    PathTreeItemListener(final PathTreeClickListener parent, final FilePathPop popup) {
        this.parent = parent;
        this.popup = popup;
    }

    public final void onPathSelected(PathItem item) {
        this.popup.dismiss();
        if (this.parent.activity.needReload) {
            this.parent.activity.loadPath(this.parent.activity.currentPath, this.parent.activity.fileTypes, false);
            // The flag is cleared after the reload, so the next pick navigates normally.
            this.parent.activity.needReload = false;
        } else if (item.path == null || !item.path.equals(this.parent.activity.currentPath)) {
            // A picked folder that no longer exists falls back to the app's book directory.
            String path = new File(item.path).exists() ? item.path : AppPaths.getBookDir();
            this.parent.activity.loadPath(path, this.parent.activity.fileTypes, false);
        }
    }
}
