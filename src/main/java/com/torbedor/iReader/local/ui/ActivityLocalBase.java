package com.torbedor.iReader.local.ui;

import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.local.files.FileListAdapter;
import com.torbedor.iReader.local.files.FileListView;
import com.torbedor.iReader.local.files.LocalFileManager;
import com.torbedor.iReader.local.filetype.FileTypeListener;
import com.torbedor.iReader.ui.extension.dialog.GridDialog;
import com.torbedor.iReader.ui.extension.dialog.WaitDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A folder of the storage as a file list, or the books a scan of it found. Messages: 798 scan count
 * (arg1), 799 show the books found so far, 800 the scan ended.
 */
public class ActivityLocalBase extends ActivityBase implements FileTypeListener {
    FileListAdapter fileAdapter;
    FileListView fileListView;
    GridDialog letterDialog;
    View letterView;
    View pathAnchorView;
    View scanAnchorView;
    String currentPath;
    String[] fileTypes;
    /** The list shows a scan's books: the path bar reloads the folder first. */
    boolean needReload;
    /** The cover-path variant of the pops (FilePathPop.isCoverPath, PopFileTypeMenu.isLocal). */
    boolean popupCallback;
    BookFileInfo selectedItem;
    Map<String, Integer> scrollPositions = new HashMap<String, Integer>();
    /** The books (not folders) in the list. */
    int fileCount;
    LocalFileManager scanner;
    WaitDialog waitDialog;
    private int scanState;

    /** Lists the folder path, or with scan, the books of the types in it and its sub-folders. */
    final void loadPath(String path, String[] types, boolean scan) {
        currentPath = path;
        fileTypes = types;
        ((TextView) pathAnchorView).setText(path);
        if (scan) {
            scanState = 0;
            scanner = new LocalFileManager();
            waitDialog = new WaitDialog(this);
            waitDialog.setOnDismissListener(new ScanCancelListener(scanner));
            waitDialog.show();
            waitDialog.setSearchText(String.format(getString(R.string.local_scan_count), 0));
            new Thread(new ScanRunnable(this, scanner, new File(path), types)).start();
            return;
        }
        needReload = false;
        showFiles(new LocalFileManager().list(path, types));
        Integer position = scrollPositions.get(path);
        fileListView.setSelection(position == null ? 0 : position.intValue());
    }

    private void showFiles(ArrayList files) {
        fileAdapter.setFiles(files, ConfigManager.getInstance().getInt("fileSortType", 1));
        handler.post(new AdapterRefreshRunnable(this));
    }

    final void scrollToPosition(int position) {
        if (position >= 0) {
            fileListView.setSelection(position);
        }
    }

    /** Called from the scan: 1 when it found a book. */
    final void updateScanState(Integer state) {
        scanState = state.intValue();
    }

    final void applySortType(int sortType) {
        ConfigManager.getInstance().putInt("fileSortType", sortType);
        fileAdapter.setFiles(fileAdapter.getFileList(), sortType);
    }

    public final void onFileTypesSelected(String[] types) {
        loadPath(currentPath, types, true);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 798:
                waitDialog.setSearchText(String.format(getString(R.string.local_scan_count), msg.arg1));
                break;
            case 799:
                showFiles(scanner.getFound());
                break;
            case 800:
                waitDialog.dismiss();
                needReload = true;
                showFiles(scanner.getFound());
                if (scanState == 0) {
                    AppUtil.showToast(R.string.local_scan_none);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (scanner != null) {
            scanner.cancel();
        }
        super.onDestroy();
    }
}
