/*
 * Local book screen built on ActivityLocalBase. onCreate wires the title bar, path bar, scan
 * button, bottom menu bar and file list, then lists the saved default folder. Every change to the
 * adapter reaches updateMenuBar through FileListObserver, so the bar's counts follow the rows. The
 * listeners call back into the package-level methods here to open, rename, delete or add books;
 * the long-press path needs selectedItem set before the context menu reads it. Adding to the shelf
 * runs on LocalBookSorter's thread, which reports back as messages 205 and 206; other messages go
 * to the base class.
 */
package com.torbedor.iReader.local.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.bookshelf.cover.BookFileInfo;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.local.files.FileListAdapter;
import com.torbedor.iReader.local.files.FileListView;
import com.torbedor.iReader.local.filetype.FileTypes;
import com.torbedor.iReader.local.sort.LocalBookSorter;
import com.torbedor.iReader.ui.extension.dialog.AlertDialog;
import com.torbedor.iReader.ui.extension.dialog.GridDialog;
import com.torbedor.iReader.ui.extension.dialog.InputDialog;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.util.FileUtil;

import java.util.ArrayList;

/**
 * Local books (the shelf's menu): browse the storage, scan it for books, open them, put them on the
 * shelf, rename or delete them. Messages 205/206: books going to the shelf / added (arg1).
 */
public final class ActivityLocalBook extends ActivityLocalBase {
    AliquotLinearLayout_EX menuBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_book);
        ((TextView) findViewById(R.id.public_top_text_Id)).setText(R.string.dialog_menu_local);
        findViewById(R.id.public_top_btn_l).setOnClickListener(new LocalBackClickListener(this));
        // pathAnchorView, fileAdapter and fileListView must all be set before loadPath runs at the
        // end, since it writes the path into this view and then fills and scrolls the list.
        pathAnchorView = findViewById(R.id.local_path);
        pathAnchorView.setOnClickListener(new PathTreeClickListener(this));
        scanAnchorView = findViewById(R.id.btnScan);
        scanAnchorView.setOnClickListener(new ScanPopupClickListener(this));
        menuBar = (AliquotLinearLayout_EX) findViewById(R.id.aliquot_ex);
        // updateMenuBar rewrites items 3 and 4 of this combined list by index, so reordering
        // either factory list changes which items it touches.
        ArrayList items = new ArrayList(PopupMenuFactory.removeSelectionBar());
        items.addAll(PopupMenuFactory.addToShelfBar());
        menuBar.setItems(items, 0, true);
        menuBar.setListener(new BookMenuActionListener(this));
        fileAdapter = new FileListAdapter(this);
        // Each change or invalidation of the adapter calls updateMenuBar.
        fileAdapter.registerDataSetObserver(new FileListObserver(this));
        fileListView = (FileListView) findViewById(R.id.local_file_list);
        fileListView.setAdapter(fileAdapter);
        // Fast scroll is on only for sort type 1, which is also the default when the setting is
        // absent.
        fileListView.setSortType(ConfigManager.getInstance().getInt("fileSortType", 1));
        fileListView.setOnItemClickListener(new BookItemClickListener(this));
        fileListView.setOnItemLongClickListener(new BookItemLongClickListener(this));
        // Without this, a long press never reaches onCreateContextMenu.
        registerForContextMenu(fileListView);
        // The saved default folder is used only if it exists on disk; otherwise the SD card root
        // is used. The first load lists the folder rather than scanning it, with every readable
        // book type.
        String path = ConfigManager.getInstance().getString("localSettingPath", "");
        loadPath(FileUtil.exists(path) ? path : Device.getSdCardPath(), FileTypes.TYPE_EXTENSIONS, false);
    }

    /** The bar follows the selection: the count to add, select all or clear, enabled buttons. */
    final void updateMenuBar() {
        int count = fileAdapter.getSelectedCount();
        // fileCount is recounted from zero on each call, and only rows that are non-zip files
        // count, so folders never take part.
        fileCount = 0;
        for (int i = 0; i < fileAdapter.getCount(); i++) {
            if (((BookFileInfo) fileAdapter.getItem(i)).isFileNotZip()) {
                fileCount++;
            }
        }
        AliquotItem add = menuBar.getItem(4);
        add.text = PopupMenuFactory.formatHtml(getString(R.string.file_add2shelf), count);
        menuBar.updateItem(add);
        AliquotItem all = menuBar.getItem(3);
        // The label turns to clear-all only when every book is selected and there is at least one.
        // With 3 of 3 selected it shows clear-all; with 2 of 3, or an empty list (0 of 0), it
        // shows select all.
        all.text = getString(count == fileCount && count != 0 ? R.string.public_cancel_select_all
                : R.string.public_select_all);
        menuBar.updateItem(all);
        menuBar.setSelectionCount(count);
    }

    /** An EBK3 book may be a broken download: repair (download again) or open it. */
    final void openBook(BookFileInfo book, Class browserClass) {
        // Any other format opens at once in browserClass, which gets the path as the FilePath
        // extra.
        if (book.getFormatType() != 9) {
            Intent intent = new Intent(this, browserClass);
            intent.putExtra("FilePath", book.getAbsolutePath());
            startActivity(intent);
            return;
        }
        AlertDialog alert = new AlertDialog(this, (byte) 0);
        alert.showMessage(getString(R.string.tips_lastopen_fail));
        alert.setButtons(R.array.alert_btn_fix_openfail, new Boolean[] { true, false });
        alert.setTitle(getString(R.string.title_fix_lastopen));
        // The listener keeps the book and browserClass, so either button's action can still reach
        // them.
        alert.setButtonListener(new BookOpenDialogListener(this, alert, book, browserClass));
    }

    final void showPluginUnavailable() {
        AlertDialog alert = new AlertDialog(this, (byte) 0);
        // The plugin error tip shows when Pdf.isPlugLibError is set; otherwise the offer to
        // download the plugin shows.
        alert.showMessage(getString(Pdf.isPlugLibError ? R.string.tanks_tip_pluginerr
                : R.string.tanks_tip_confirm_download_pdf));
        alert.setButtons(R.array.alert_btn_d, new Boolean[] { true, false });
        alert.setTitle(getString(R.string.ask_tital));
        alert.setButtonListener(new PluginDialogListener(this, alert));
    }

    final void showLetterIndex() {
        LetterIndexAdapter adapter = new LetterIndexAdapter(this);
        adapter.setBookAdapter(fileAdapter);
        letterDialog = new GridDialog(this, new LetterItemClickListener(this));
        letterDialog.setAdapter(adapter);
        letterDialog.setOnDismissListener(new PopupDismissListener(this));
        letterDialog.show();
    }

    final void showRenameDialog() {
        InputDialog dialog = new InputDialog(this);
        dialog.setTitleText(getString(R.string.local_item_rename));
        dialog.setButtons(R.array.alert_btn_d, new Boolean[] { true, false });
        dialog.setButtonListener(new RenameDialogListener(this, dialog));
        // selectedItem must already be set; the input starts filled with its display name.
        dialog.showText(selectedItem.displayName);
    }

    final void showDeleteDialog() {
        // Posted rather than run directly, so it runs after the current event has finished; the
        // add-to-shelf dialog below works the same way.
        handler.post(new DeleteBookRunnable(this));
    }

    final void showAddToShelfDialog() {
        handler.post(new AddToShelfRunnable(this));
    }

    final void addSelectedToShelf() {
        // A separate list of the selected rows, so LocalBookSorter can sort it on its own thread
        // without reordering the adapter's list. ShelfAdder turns down any row that is not a
        // non-zip file.
        ArrayList books = new ArrayList();
        for (int i = 0; i < fileAdapter.getCount(); i++) {
            if (((BookFileInfo) fileAdapter.getItem(i)).selected) {
                books.add(fileAdapter.getItem(i));
            }
        }
        // Books are added in the order of the current sort type, and both the sort and the inserts
        // run on a new thread.
        new LocalBookSorter(books, handler, (byte) 0).sort(ConfigManager.getInstance().getInt("fileSortType", 1));
    }

    /** Long press (BookItemLongClickListener): a folder can become the default path. */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // selectedItem comes from the long-click listener. A folder offers to become the saved
        // default path; a file gets the item menu.
        if (selectedItem.isDirectory()) {
            AppUtil.showConfirmDialog(getString(R.string.local_set_path), selectedItem.getAbsolutePath(),
                    new SetPathDialogListener(this), null);
        } else {
            MenuDialog dialog = new MenuDialog(this);
            dialog.showMenu(selectedItem.displayName, PopupMenuFactory.localItemItems(), Gravity.CENTER,
                    new BoxActionListener(this, dialog));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item keeps a menu present, so the menu key reaches onMenuOpened.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /** The menu key opens the sort menu (name, date, size). */
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Whatever showPopMenu returns decides whether the menu counts as opened; the user's pick
        // goes to SortTypeListener.
        return showPopMenu(PopupMenuFactory.buildSortMenu(this), new SortTypeListener(this));
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // interceptKeyEvent goes first, and when it consumes the event the normal dispatch is
        // skipped.
        return interceptKeyEvent(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 205:
                showProgressDialog(getString(R.string.tip__book_2_shelf), null, null);
                break;
            case 206:
                hideProgressDialog();
                // arg1 carries the number of books added. The string holds HTML, so it is parsed
                // before the toast shows it.
                AppUtil.showToast(Html.fromHtml(String.format(getString(R.string.file_tip_add2shelf), msg.arg1)));
                fileAdapter.clearSelection();
                break;
            default:
                // The scan messages 798 to 800 are handled by ActivityLocalBase.
                super.handleMessage(msg);
        }
    }
}
