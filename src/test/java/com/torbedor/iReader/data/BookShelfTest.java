/*
 * Round-trips a book and a bookmark through BookShelf. The stored book is read back by file path
 * and through a raw cursor. A bookmark is attached by the book's id, and deleting the book by path
 * is checked to remove its bookmarks as well.
 */
package com.torbedor.iReader.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;

import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookMark;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookShelfTest {
    @Test
    public void savesAndReadsBookAndBookmark() {
        AppUtil.init(RuntimeEnvironment.getApplication());
        BookShelf shelf = new BookShelf();
        BookInfo book = new BookInfo("/sdcard/iReader/books/三国演义.txt");
        book.name = "三国演义";
        book.type = 1;
        book.readPosition = "3,10,0";
        shelf.insertBook(book);

        BookInfo read = shelf.queryBook(book.filePath);
        // The id compared is the one book holds after insertBook; the bookmark below is linked by
        // that same id.
        assertEquals(book.id, read.id);
        assertEquals("三国演义", read.name);
        assertEquals("3,10,0", read.readPosition);
        // the shelf list and the search read the row id as _id
        Cursor c = shelf.query("shelfhide<>1", "readlasttime desc", null);
        c.moveToFirst();
        assertEquals(book.id, c.getInt(c.getColumnIndex("_id")));
        c.close();

        BookMark mark = new BookMark();
        mark.bookId = book.id;
        mark.position = "3,12,0";
        mark.summary = "话说天下大势";
        shelf.insertBookmark(mark);
        // getBookmarks gives a raw ArrayList, hence the cast when its element is read.
        ArrayList marks = shelf.getBookmarks(book.id);
        assertEquals(1, marks.size());
        assertEquals("话说天下大势", ((BookMark) marks.get(0)).summary);

        shelf.deleteBook(book.filePath);
        assertNull(shelf.queryBook(book.filePath));
        // Deleting by path also empties the bookmark list for the old id.
        assertEquals(0, shelf.getBookmarks(book.id).size());
    }
}
