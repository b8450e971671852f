/*
 * Turns the rows of a bookshelf query into BookShelfItem objects for the search list, using the
 * column indexes, cursor and download-state lookup inherited from BookCursorCache. Each row is
 * read by position, and the derived fields are filled in: a marked flag, a cover path for type 12
 * books that have none, a download state for types 8 to 10, and a display name from
 * AppPaths.getBookName.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.TextUtils;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.cover.BookItemState;
import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.bookshelf.ui.BookCursorCache;

import java.util.ArrayList;
import java.util.List;

public final class SearchResultCursor extends BookCursorCache {

    public SearchResultCursor(Cursor cursor) {
        super(cursor, (byte) 0);
    }

    public final List toBookList() {
        List books = new ArrayList();
        for (int i = 0; i < getItemCount(); i++) {
            BookShelfItem item = new BookShelfItem();
            try {
                // An error while reading any column is swallowed and leaves the item partly
                // filled; the item still gets a state and is added, so the list has one entry for
                // each counted row.
                cursor.moveToPosition(i);
                item.id = cursor.getInt(idColumn);
                item.name = cursor.getString(nameColumn);
                item.type = cursor.getInt(typeColumn);
                // A local column value of 0 means the book is local.
                item.isLocal = cursor.getInt(localColumn) == 0;
                item.coverPath = cursor.getString(coverColumn);
                item.filePath = cursor.getString(pathColumn);
                item.shelfPosition = cursor.getInt(shelfPositionColumn);
                item.marked = false;
                int status = cursor.getInt(markColumn);
                // Any positive mark value counts as marked, and zero or below leaves the flag
                // false.
                if (status > 0) {
                    item.marked = true;
                }
                item.author = cursor.getString(authorColumn);
                item.pinyin = cursor.getString(pinyinColumn);
                item.readPosition = cursor.getString(readPositionColumn);
                item.readPercent = cursor.getString(readPercentColumn);
                // 封面为空时按文件路径补全
                if (item.type == 12 && TextUtils.isEmpty(item.coverPath)) {
                    item.coverPath = AppPaths.getCoverPath(item.filePath);
                }
            } catch (Exception e) {
            }
            // Only types 8, 9 and 10 look up a download state by file path; every other type gets
            // a fresh default state, so its state is never null.
            switch (item.type) {
                case 8:
                case 9:
                case 10:
                    item.state = getDownloadState(item.filePath);
                    break;
                default:
                    item.state = new BookItemState();
                    break;
            }
            // Runs outside the try, so every item, even one whose row failed to read, has its name
            // passed through getBookName.
            item.name = AppPaths.getBookName(item.name);
            books.add(item);
        }
        return books;
    }
}
