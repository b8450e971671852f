/*
 * Builds and shows the reading screen's contents popup, whose pager holds a chapter page, a
 * bookmark page and, when opened through show, a note page. The first show or showWithBookmark
 * call inflates the window and its pages once, and later calls reuse them. On those later calls
 * show refreshes only the chapter page. Each page gets an adapter plus tap and long-press listener
 * objects, and these read this controller's package-private fields, so the adapters, pagers,
 * window and listener are state shared with those classes. The menu methods open a MenuDialog
 * whose action listeners delete or edit entries and then call updateEmptyView.
 */
package com.torbedor.iReader.read.ui.chap;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.filelist.FileItem;
import com.torbedor.iReader.read.Book.BookReader;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.ui.extension.dialog.MenuDialog;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

import java.util.ArrayList;

public final class ChapListController {
    /**
     * Adapter of the chapter page. ChapItemClickListener and ChapItemLongClickListener read it to
     * look up the touched row, and each setupChapterPage call replaces it.
     */
    ChapBaseAdapter currentAdapter;
    UIChapListWindow chapListWindow;
    private ViewGroup chapPager;
    ViewGroup bookmarkPager;
    ViewGroup notePager;
    BookmarkAdapter bookmarkAdapter;
    NoteAdapter noteAdapter;
    /**
     * Receiver for item taps and long presses. It stays null until setListener runs, and every
     * item listener checks it for null before calling it.
     */
    OnChapListItemListener listener;
    /**
     * Holds the most recent dialog from showChapMenu or showBookMenu; the menu action listeners
     * dismiss it before they act.
     */
    MenuDialog progressDialog;

    /**
     * Finds the row to scroll to and returns 0 when either argument is null or nothing matches. A
     * FileItem target is matched by path, but the result is the index of the last folder seen
     * before the match. For example, with folder(0), file(1), folder(2), file(3) and the target at
     * 3, folderIndex becomes 2 and 2 is returned; a match before any folder gives 0. Any other
     * chapter matches on an equal location offset and returns its own index. In the FileItem case
     * every entry is cast to FileItem.
     */
    private static int indexOfChapter(ChapterNode chapter, ArrayList chapters) {
        if (chapter != null && chapters != null) {
            int size = chapters.size();
            int folderIndex = 0;

            for (int index = 0; index < size; ++index) {
                if (chapter instanceof FileItem) {
                    FileItem target = (FileItem) chapter;
                    FileItem item = (FileItem) chapters.get(index);
                    // a file entry selects the last folder entry before it
                    if (item.isFolder()) {
                        folderIndex = index;
                    }

                    if (item.getPath() != null && item.getPath().equals(target.getPath())) {
                        return folderIndex;
                    }
                } else if (((ChapterNode) chapters.get(index)).location.offset == chapter.location.offset) {
                    return index;
                }
            }
        }

        return 0;
    }

    /**
     * Keeps only level-0 chapters in their original order, so levels 0, 1, 1, 0 yield two entries.
     * The list must not be null.
     */
    private static ArrayList filterTopLevel(ArrayList chapters) {
        ArrayList topLevel = new ArrayList();
        int size = chapters.size();

        for (int index = 0; index < size; ++index) {
            ChapterNode chapter = (ChapterNode) chapters.get(index);
            if (chapter.level == 0) {
                topLevel.add(chapter);
            }
        }

        return topLevel;
    }

    /**
     * Puts a chapter adapter on the page's first child ListView, attaches the chapter tap and
     * long-press listeners, scrolls to the current chapter and sets the empty state. Type 3 books
     * get a FileChapAdapter. All other types get a ChapAdapter, whose text color is 0 for types 4
     * and 12 and the page store's text color otherwise.
     */
    private void setupChapterPage(BookReader book, ChapterNode current, ArrayList chapters, ViewGroup page) {
        ArrayList adapterChapters = chapters;
        // For type 10 books the adapter receives a new list holding the same entries, or an empty
        // list when chapters is null, instead of the caller's list.
        if (book.getBookItem().type == 10) {
            ArrayList copy = new ArrayList();
            if (chapters != null) {
                copy.addAll(chapters);
            }

            adapterChapters = copy;
        }

        int fontColor;
        if (book.getBookItem().type == 3) {
            this.currentAdapter = new FileChapAdapter(adapterChapters, current);
        } else {
            if (book.getBookItem().type != 3 && book.getBookItem().type != 4 && book.getBookItem().type != 12) {
                fontColor = book.core.getPageStore().getTextColor();
            } else {
                fontColor = 0;
            }

            this.currentAdapter = new ChapAdapter(adapterChapters, current, fontColor);
        }

        ListView listView = (ListView) page.getChildAt(0);
        listView.setAdapter(this.currentAdapter);
        this.currentAdapter.notifyDataSetChanged();
        page.setTag(this.currentAdapter);
        listView.setOnItemClickListener(new ChapItemClickListener(this));
        listView.setOnItemLongClickListener(new ChapItemLongClickListener(this));
        // The index is computed on the caller's list; for type 10 the copy keeps the same order,
        // so the row still matches.
        listView.setSelection(indexOfChapter(current, chapters));
        this.updateEmptyView(this.currentAdapter, page);
    }

    /**
     * Wires the bookmark page the same way as the chapter page, using text color 0 for types 3, 4
     * and 12 and the page store's text color otherwise. No row is pre-selected here.
     */
    private void setupBookmarkPage(BookReader book, ArrayList bookmarks, ViewGroup page) {
        int fontColor;
        if (book.getBookItem().type != 3 && book.getBookItem().type != 4 && book.getBookItem().type != 12) {
            fontColor = book.core.getPageStore().getTextColor();
        } else {
            fontColor = 0;
        }

        this.bookmarkAdapter = new BookmarkAdapter(bookmarks, fontColor);
        ListView listView = (ListView) page.getChildAt(0);
        listView.setAdapter(this.bookmarkAdapter);
        this.bookmarkAdapter.notifyDataSetChanged();
        page.setTag(this.bookmarkAdapter);
        listView.setOnItemClickListener(new BookmarkItemClickListener(this));
        listView.setOnItemLongClickListener(new BookmarkItemLongClickListener(this));
        this.updateEmptyView(this.bookmarkAdapter, page);
    }

    /**
     * Each page holds the ListView as child 0 and an empty-state placeholder as child 1. An empty
     * adapter hides the list with View.GONE (8) and shows the placeholder with View.VISIBLE (0).
     * It then picks the bookmark, note or chapter image and text by adapter type, and any other
     * adapter type keeps the placeholder's current content. A non-empty adapter swaps the two
     * visibilities back.
     */
    void updateEmptyView(ChapBaseAdapter adapter, ViewGroup page) {
        TextView emptyText = (TextView) page.findViewById(R.id.list_null_show_content_id);
        ImageView emptyImage = (ImageView) page.findViewById(R.id.list_null_show_img_id);
        if (adapter.getCount() == 0) {
            page.getChildAt(0).setVisibility(8);
            page.getChildAt(1).setVisibility(0);
            if (adapter instanceof BookmarkAdapter) {
                emptyImage.setImageResource(R.drawable.bookmarks_empty_icon);
                emptyText.setText(R.string.tip_book_no_mark);
            } else if (adapter instanceof NoteAdapter) {
                emptyImage.setImageResource(R.drawable.book_description_empty_icon);
                emptyText.setText(R.string.tip_book_no_bz);
            } else if (adapter instanceof ChapAdapter) {
                emptyImage.setImageResource(R.drawable.book_directory_empty_icon);
                emptyText.setText(R.string.tip_book_no_chap);
            }
        } else {
            page.getChildAt(0).setVisibility(0);
            page.getChildAt(1).setVisibility(8);
        }

        // Runs in both branches, so the window hears of every data change; chapListWindow must
        // already exist when this is called.
        this.chapListWindow.onDataChanged();
    }

    public final UIChapListWindow getChapListWindow() {
        return this.chapListWindow;
    }

    /**
     * Opens the delete menu for one bookmark or note, and MarkDeleteActionListener keeps the item
     * and this controller to act on the choice.
     */
    public final void showChapMenu(Activity activity, Object item) {
        this.progressDialog = new MenuDialog(activity);
        this.progressDialog.showMenu(AppUtil.getString(R.string.alert_contentMenu_title), PopupMenuFactory.markDeleteItems(), 17, new MarkDeleteActionListener(this, item));
    }

    /**
     * Shows the popup at the position of the primary cursor. On first use it builds all three
     * pages plus the tab menu, theme colors, background image, book name and display mode. Being
     * synchronized, concurrent calls on one controller cannot both inflate the window.
     */
    public final synchronized void show(BookReader book) {
        LayoutInflater inflater = (LayoutInflater) AppUtil.getAppContext().getSystemService("layout_inflater");
        ArrayList chapters = book.getChapterList();
        // Resolves the chapter range holding the primary line's cursor location; this becomes the
        // highlighted and scrolled-to entry.
        ChapterNode current = book.core.layoutSource.getRange(book.core.getPrimaryLine().cursor.getLocation(true));
        if (this.chapListWindow == null) {
            this.chapListWindow = (UIChapListWindow) inflater.inflate(R.layout.pop_read_chap_list2, null);
            ArrayList pages = new ArrayList();
            this.chapPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            this.bookmarkPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            this.notePager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            pages.add(this.chapPager);
            pages.add(this.bookmarkPager);
            pages.add(this.notePager);
            this.setupChapterPage(book, current, chapters, this.chapPager);
            this.setupBookmarkPage(book, book.getBookmarkList(), this.bookmarkPager);
            ArrayList notes = book.getNoteList();
            ViewGroup notePage = this.notePager;
            int fontColor;
            if (book.getBookItem().type != 3 && book.getBookItem().type != 4 && book.getBookItem().type != 12) {
                fontColor = book.core.getPageStore().getTextColor();
            } else {
                fontColor = 0;
            }

            this.noteAdapter = new NoteAdapter(notes, fontColor);
            ListView noteList = (ListView) notePage.getChildAt(0);
            noteList.setAdapter(this.noteAdapter);
            this.noteAdapter.notifyDataSetChanged();
            notePage.setTag(this.noteAdapter);
            noteList.setOnItemClickListener(new NoteItemClickListener(this));
            noteList.setOnItemLongClickListener(new NoteItemLongClickListener(this));
            this.updateEmptyView(this.noteAdapter, notePage);
            this.chapListWindow.setPages(pages);
            this.chapListWindow.setTabMenu(PopupMenuFactory.readChapMarkBzItems(book.core.getPageStore().getTextColor()), book.core.getPageStore().getTextColor());
            this.chapListWindow.setTheme(book.core.getPageStore().getBackgroundColor(), book.core.getPageStore().getTextColor(), book.core.getPageStore().hasBackgroundImage() ? book.core.getPageStore().getBackgroundPath() : "");
            this.chapListWindow.setBookName(book.getBookItem().name);
            this.chapListWindow.setDisplayMode(AppUtil.getDisplayMode());
        } else {
            ListView chapList = (ListView) this.chapPager.getChildAt(0);
            // Only a ChapAdapter chapter page is refreshed with the new list, current chapter and
            // selection; a FileChapAdapter page keeps what it had.
            if (chapList.getAdapter() instanceof ChapAdapter) {
                chapList.setSelection(indexOfChapter(current, chapters));
                ((ChapAdapter) this.currentAdapter).current = current;
                this.currentAdapter.setData(chapters);
                this.currentAdapter.notifyDataSetChanged();
            }

            // The empty state is checked again even when the adapter was not refreshed.
            this.updateEmptyView(this.currentAdapter, this.chapPager);
        }

        if (!this.chapListWindow.isShowing()) {
            this.chapListWindow.show();
        }

    }

    /**
     * Builds a variant with only the chapter and bookmark pages. The chapter list is cut to
     * top-level entries, the current chapter comes from the caller, and the theme uses fixed
     * resource colors with no background image. If the window already exists, whichever method
     * built it, the window is shown as it is, with no refresh.
     */
    public final synchronized void showWithBookmark(BookReader book, ChapterNode current) {
        LayoutInflater inflater = (LayoutInflater) AppUtil.getAppContext().getSystemService("layout_inflater");
        if (this.chapListWindow == null) {
            this.chapListWindow = (UIChapListWindow) inflater.inflate(R.layout.pop_read_chap_list2, null);
            this.chapPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            this.bookmarkPager = (ViewGroup) inflater.inflate(R.layout.pop_read_chap_list_pager, null);
            ArrayList pages = new ArrayList();
            pages.add(this.chapPager);
            pages.add(this.bookmarkPager);
            this.setupChapterPage(book, current, filterTopLevel(book.getChapterList()), this.chapPager);
            this.setupBookmarkPage(book, book.getBookmarkList(), this.bookmarkPager);
            this.chapListWindow.setTabMenu(PopupMenuFactory.readChapMarkItems(), 0);
            this.chapListWindow.setPages(pages);
            this.chapListWindow.setTheme(AppUtil.getResources().getColor(R.color.color_list_bg), AppUtil.getResources().getColor(R.color.color_font_default_hint), "");
            this.chapListWindow.setBookName(book.getBookItem().name);
            this.chapListWindow.setDisplayMode(AppUtil.getDisplayMode());
        }

        if (!this.chapListWindow.isShowing()) {
            this.chapListWindow.show();
        }

    }

    public final void setListener(OnChapListItemListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the notes menu for an item. MenuActionListener handles deleting one entry, deleting
     * all, and editing a note in a dialog owned by the activity.
     */
    public final void showBookMenu(Activity activity, Object item) {
        this.progressDialog = new MenuDialog(activity);
        this.progressDialog.showMenu(AppUtil.getString(R.string.alert_contentMenu_title), PopupMenuFactory.notesItems(), 17, new MenuActionListener(this, activity, item));
    }
}
