/*
 * The PDF reader screen. onCreate opens the file, finds or creates the shelf record, clamps the
 * saved page and fills the gallery. Every page selection writes the page back to the shelf. The
 * menu and the progress pop route their choices through PdfMenuListener to gotoPage, addBookmark
 * and openOutline. The outline screen returns a chosen page through onActivityResult. Volume keys
 * turn pages when the config allows it.
 */
package com.torbedor.iReader.PDF.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.JNI.Pdf;
import com.torbedor.iReader.PDF.core.PdfEngine;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.config.ConfigManager;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookHandle;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.ui.extension.pop.PopMenuSpecial;
import com.torbedor.iReader.ui.extension.pop.PopPDFProgress;
import com.torbedor.iReader.ui.extension.pop.menu.MenuEntry;
import com.torbedor.iReader.ui.extension.pop.menu.MenuList;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.ArrayList;

/**
 * The PDF reader (extra "FilePath"): pages in a gallery, one page a swipe. The current page is
 * kept in the shelf record (readPercent, 0-based, as the shelf shows it). Menu: 1 outline (pages
 * and bookmarks, PDFChapListActivity), 5 add a bookmark, 6 jump, 7 settings.
 */
public class ActivityPDF extends ActivityBase
{
    PagesGallery gallery;
    Pdf pdf;
    BookHandle book;
    int pageIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window features must be requested before any content is set; Android throws otherwise.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra("FilePath");
        pdf = new Pdf();
        // A failed open finishes at once. gallery then stays null, which onKeyUp and onDestroy
        // check.
        if (path == null || !pdf.open(path))
        {
            AppUtil.showToast(R.string.tip_openbook_fail);
            finish();
            return;
        }
        // A book not yet on the shelf gets a fresh record. It is inserted on the first page
        // selection or bookmark, when its id is -1.
        BookInfo info = BookShelf.getInstance().queryBook(path);
        if (info == null)
        {
            info = new BookInfo(path);
            info.name = AppPaths.getBookName(path);
        }
        book = BookHandle.wrap(info);
        book.getBook();
        // Drops the thumbnails of a previously opened PDF and releases any gesture lock.
        PdfEngine.reset();
        // Clamps to 0..pageCount-1. Example: a stored value of 57 with 40 pages gives 39, and a
        // negative one gives 0.
        pageIndex = Math.max(0, Math.min(book.getPageCount(), pdf.getLastPageCount() - 1));
        setContentView(R.layout.pdf_browser);
        gallery = (PagesGallery) findViewById(R.id.pdf_gallery);
        gallery.setPageCount(pdf.getLastPageCount());
        gallery.setItemCount(pdf.getLastPageCount());
        gallery.setAdapter(new PagesAdapter(pdf));
        gallery.setOnItemSelectedListener(new PageSelectListener(this));
        gallery.setSelection(pageIndex);
    }

    /**
     * Saves the page on every selection, so the shelf always holds the last page shown. A new book
     * is inserted once; later selections update it.
     */
    final void onPageSelected(int page, PageView view)
    {
        pageIndex = page;
        if (view != null)
        {
            gallery.setPageView(view);
        }
        book.book.readPercent = page;
        book.setLastRead(System.currentTimeMillis());
        if (book.book.id == -1)
        {
            BookShelf.getInstance().insertBook(book.getBook());
        }
        else
        {
            BookShelf.getInstance().updateBook(book.getBook());
        }
    }

    final void gotoPage(int page)
    {
        if (toolPop != null)
        {
            toolPop.hide();
        }
        // Pages out of range, such as a bad outline result, are ignored.
        if (page >= 0 && page < pdf.getLastPageCount())
        {
            gallery.setSelection(page);
        }
    }

    final synchronized void showMenu()
    {
        // Does not stack a second menu over one that is showing. Entry ids 1, 5, 6 and 7 are what
        // PdfMenuListener handles.
        if (menuPop != null && menuPop.isShowing())
        {
            return;
        }
        ArrayList<MenuEntry> items = new ArrayList<MenuEntry>();
        items.add(new MenuEntry(getString(R.string.dialog_menu_read_contents), R.drawable.icon_item_directory, 1));
        items.add(new MenuEntry(getString(R.string.dialog_menu_read_mark), R.drawable.icon_item_bookmark, 5));
        items.add(new MenuEntry(getString(R.string.dialog_menu_read_jump), R.drawable.icon_item_progress, 6));
        items.add(new MenuEntry(getString(R.string.dialog_menu_read_setting), R.drawable.icon_bookshelf_set_up, 7));
        PopMenuSpecial menu = (PopMenuSpecial) getLayoutInflater().inflate(R.layout.menu_head, null);
        menu.setMenuList(new MenuList(items, this));
        menu.hideItem(R.id.add_cloud_sync);
        menu.hideItem(R.id.menu_head_item_search);
        menu.setOnItemClickListener(new PdfMenuListener(this));
        menu.setPopListener(popListener);
        menu.bindActivity(this);
        menuPop = menu;
        menu.show();
    }

    final void showProgressPop()
    {
        PopPDFProgress pop = (PopPDFProgress) getLayoutInflater().inflate(R.layout.pop_pdf_progress, null);
        pop.setPages(pdf.getLastPageCount(), pageIndex);
        pop.setCallback(new PdfMenuListener(this));
        pop.setPopListener(popListener);
        pop.bindActivity(this);
        toolPop = pop;
        pop.show();
    }

    /**
     * The book needs a shelf id before a bookmark can point to it, so it is inserted first.
     */
    final void addBookmark()
    {
        if (book.book.id == -1)
        {
            BookShelf.getInstance().insertBook(book.getBook());
        }
        BookMark mark = new BookMark();
        mark.bookId = book.book.id;
        // The 0-based page is stored as a string; BookmarkAdapter.getPage parses it back.
        mark.position = String.valueOf(pageIndex);
        // Example: page index 9 of 40 gives 25.0.
        mark.percent = (pageIndex + 1) * 100.0F / pdf.getLastPageCount();
        mark.summary = getString(R.string.pdf_page_number, pageIndex + 1);
        mark.time = System.currentTimeMillis();
        BookShelf.getInstance().insertBookmark(mark);
        AppUtil.showToast(R.string.read_mark_added);
    }

    final void openOutline()
    {
        // The outline gets its data through the static prepare call before it starts; its reply
        // arrives with request code 1.
        PDFChapListActivity.prepare(book, pdf, pageIndex, ScreenUtil.dipToPixel(this, 4) * 4);
        startActivityForResult(new Intent(this, PDFChapListActivity.class).putExtra("mPdfPath", book.book.filePath), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK && data != null)
        {
            // A missing "page" extra keeps the current page.
            gotoPage(data.getIntExtra("page", pageIndex));
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // The activity's own interception goes first, then the tool pop; only unhandled keys reach
        // the default handling.
        return interceptKeyEvent(event) || dispatchPopKeyEvent(toolPop, event) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // When the soundKey option is set, volume down turns forward and volume up turns back.
        // Returning true keeps the volume unchanged; onKeyUp consumes the matching release.
        if (ConfigManager.getInstance().getReadConfig().soundKey
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
        {
            if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
            {
                gallery.nextPage();
            }
            else
            {
                gallery.previousPage();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_MENU && gallery != null)
        {
            showMenu();
            return true;
        }
        if (ConfigManager.getInstance().getReadConfig().soundKey
                && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
        {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        Window window = getWindow();
        // Applied on each resume, so a status bar setting changed elsewhere takes effect on
        // return.
        if (ConfigManager.getInstance().getReadConfig().showStatusBar)
        {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        else
        {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Paired with stopReadingTime in onPause, so only time in the foreground is counted.
        startReadingTime();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        stopReadingTime();
    }

    @Override
    protected void handleMessage(Message msg)
    {
        if (msg.what == 451)
        {
            showRestReminder();
        }
    }

    @Override
    public void finish()
    {
        // Set before super.finish so the caller always receives result code 4.
        setResult(4);
        super.finish();
    }

    @Override
    protected void onDestroy()
    {
        // gallery is non-null only after a successful open, so the outline state is cleared only
        // then. pdf.close copes with a null document.
        if (gallery != null)
        {
            gallery.invalidateChildren();
            PDFChapListActivity.reset();
        }
        pdf.close();
        super.onDestroy();
    }
}
