/*
 * Reads shelf books from the booklist cursor into BookShelfItems for a range of rows. It resolves
 * each column index once per cursor and adds download state from the pending download manager. The
 * display count pads the item count out to whole screenfuls of shelf cells. The cursor is shared
 * with its owner and swapped through changeCursor.
 */
package com.torbedor.iReader.bookshelf.ui;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.bookshelf.cover.BookItemState;
import com.torbedor.iReader.bookshelf.cover.BookPlusConfig;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.bookshelf.cover.CoverCacheManager;
import com.torbedor.iReader.bookshelf.cover.CoverStyle;
import com.torbedor.iReader.online.DownloadTask;
import com.torbedor.iReader.online.download.PendingDownloadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The shelf's rows of the booklist cursor as BookShelfItems, a page (shelf row) at a time.
 */
public class BookCursorCache {
    protected Cursor cursor;
    /**
     * Column indices are resolved once per cursor; a column missing from the cursor gets −1 from
     * getColumnIndex.
     */
    protected int idColumn, nameColumn, typeColumn, localColumn, coverColumn, pathColumn, shelfPositionColumn,
            markColumn, authorColumn, pinyinColumn, readPositionColumn, readPercentColumn, bookIdColumn, defaultCoverColumn;
    private int itemCount;
    /**
     * The default of 1 per page, with maxVisiblePages at 0, makes getDisplayCount equal the item
     * count until both are set.
     */
    private int itemsPerPage = 1;
    private int maxVisiblePages;

    public BookCursorCache(Cursor cursor) {
        changeCursor(cursor);
    }

    public BookCursorCache(Cursor cursor, byte unused) {
        this(cursor);
    }

    public final Cursor getCursor() {
        return cursor;
    }

    public final void changeCursor(Cursor c) {
        cursor = c;
        // A null cursor keeps the old column indices and, through updateCount, the old count.
        if (c != null) {
            idColumn = c.getColumnIndex("_id");
            nameColumn = c.getColumnIndex("name");
            typeColumn = c.getColumnIndex("type");
            localColumn = c.getColumnIndex("downstatus");
            coverColumn = c.getColumnIndex("coverpath");
            pathColumn = c.getColumnIndex("path");
            shelfPositionColumn = c.getColumnIndex("shelfweight");
            markColumn = c.getColumnIndex("newchapcount");
            authorColumn = c.getColumnIndex("author");
            pinyinColumn = c.getColumnIndex("pinyin");
            readPositionColumn = c.getColumnIndex("readposition");
            readPercentColumn = c.getColumnIndex("readpercent");
            bookIdColumn = c.getColumnIndex("bookid");
            defaultCoverColumn = c.getColumnIndex("coverusedef");
        }
        updateCount();
    }

    /** The cursor's row count; a closed cursor keeps the last count. */
    public final int updateCount() {
        if (cursor != null && !cursor.isClosed()) {
            itemCount = cursor.getCount();
        }
        return itemCount;
    }

    public final int getItemCount() {
        return itemCount;
    }

    /** At least a screenful of cells, so that empty shelf rows fill the screen. */
    public final int getDisplayCount() {
        // With 5 books, 3 visible rows and 4 books per row, this returns max(5, 12) = 12, so 7
        // empty cells fill the screen.
        return Math.max(itemCount, maxVisiblePages * itemsPerPage);
    }

    public final void setMaxVisiblePages(int pages) {
        maxVisiblePages = pages;
    }

    public final void setItemsPerPage(int count) {
        itemsPerPage = count;
    }

    /** The books of rows offset .. offset + count - 1. */
    public final List getBooks(int offset, int count) {
        List books = new ArrayList();
        // The loop stops at the end of the requested range, at the cached count, or at the first
        // row the cursor cannot reach. The list can therefore be shorter than count, or empty.
        for (int i = offset; i < offset + count && i < itemCount && cursor.moveToPosition(i); i++) {
            BookShelfItem item = new BookShelfItem();
            item.id = cursor.getInt(idColumn);
            item.bookId = cursor.getInt(bookIdColumn);
            item.name = cursor.getString(nameColumn);
            item.type = cursor.getInt(typeColumn);
            // A downstatus of 0 marks a book whose file is on the device. Any other value means it
            // is still tracked as a download.
            item.isLocal = cursor.getInt(localColumn) == 0;
            item.filePath = cursor.getString(pathColumn);
            // A row whose path is "Net_Book_Path" always takes the app's cover path instead of the
            // row's coverpath.
            item.coverPath = "Net_Book_Path".equals(item.filePath) ? BookPlusConfig.coverAppPath : cursor.getString(coverColumn);
            item.shelfPosition = cursor.getInt(shelfPositionColumn);
            item.marked = cursor.getInt(markColumn) > 0;
            item.author = cursor.getString(authorColumn);
            item.pinyin = cursor.getString(pinyinColumn);
            item.readPosition = cursor.getString(readPositionColumn);
            item.readPercent = cursor.getString(readPercentColumn);
            // A row with no stored name falls back to the name derived from its file path.
            if (TextUtils.isEmpty(item.name)) {
                item.name = AppPaths.getBookName(item.filePath);
            }
            // A cover file counts only when a path is stored and coverusedef is 0. Otherwise the
            // style is 1 and the cell shows the generated cover with the name.
            item.hasCoverFile = !TextUtils.isEmpty(item.coverPath) && cursor.getInt(defaultCoverColumn) == 0;
            item.coverKey = item.hasCoverFile ? item.coverPath : null;
            item.coverStyle = new CoverStyle();
            item.coverStyle.type = item.hasCoverFile ? 0 : 1;
            // Local books get an empty state, with onlineFlag 0 and progress 0. Others are looked
            // up by file path.
            item.state = item.isLocal ? new BookItemState() : getDownloadState(item.filePath);
            books.add(item);
        }
        return books;
    }

    /** The state of the book's download in the download manager. */
    public static BookItemState getDownloadState(String path) {
        BookItemState state = new BookItemState();
        DownloadTask task = PendingDownloadManager.getInstance().getTask(path);
        if (task != null) {
            state.onlineFlag = 1;
            // Request state 2 maps to paused and every other state maps to downloading. A progress
            // of 37.8 becomes 37, shown as "37%".
            state.status = task.request.state == 2 ? 2 : 1;
            state.progress = (int) task.request.progress;
            state.progressText = state.progress + "%";
        }
        return state;
    }

    /** The decoded cover kept under key, else the blank cover. */
    public static Bitmap getCachedBitmap(String key) {
        Bitmap cover = CoverCacheManager.get(key);
        // A cache miss returns the bundled blank cover, not null.
        return cover != null ? cover : ImageCache.getInstance().getBitmap(R.drawable.cover_ebk, null);
    }
}
