/*
 * Static data access over the booklist, marklist and highlight tables, run through the BookShelf
 * singleton. It lists books of type 9 or 10 with their mark and highlight counts, fetches one
 * book, its bookmarks or its highlights, and records backup and restore times. Each query builds
 * its SQL as a string, maps rows with readBook, readHighlight or BookShelf.readBookmark, and
 * closes the cursor afterwards. Every query except queryBook catches exceptions, prints them and
 * returns what it had gathered. Callers therefore get null or a possibly partial list rather than
 * an error.
 */
package com.torbedor.iReader.cloud;

import android.content.ContentValues;
import android.database.Cursor;

import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookNote;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public final class CloudBookDao {
    public CloudBookDao() {
    }

    /**
     * Writes the book's syncTime (its last backup) as ext_txt1 of every booklist row with this
     * bookId, and returns the number of rows changed.
     */
    public static synchronized int updateExtText1(BookInfo bookInfo) {
        ContentValues contentValues;
        int i;
        contentValues = new ContentValues();
        // The field is also set on the passed object, so the caller's copy matches the row, and
        // readBook later turns it back into syncTime; both update methods are static synchronized,
        // so they lock the class and never run at once.
        bookInfo.extText1 = bookInfo.syncTime;
        contentValues.put("ext_txt1", bookInfo.extText1);
        // The match is on bookid, not the row id, so every row sharing that bookId is changed; a
        // result of 0 means no row had it.
        i = BookShelf.getInstance().getDatabase().update("booklist", contentValues, "bookid = " + bookInfo.bookId, null);
        return i;

    }
    /**
     * Finds the highlight of a book spanning exactly these start and end positions; if several
     * rows match, the loop keeps the last one, and the result is null when none match or the query
     * throws.
     */
    public static BookNote queryHighlight(String positionStart, String positionEnd, long bookid) {
        BookNote result = null;
        // quotes in the positions are doubled so they stay inside the SQL literals
        String sql = "select * from highlight where bookid = " + bookid + " and positionstart = \'" + String.valueOf(positionStart).replace("'", "''") + "\' and positionend = \'" + String.valueOf(positionEnd).replace("'", "''") + "\'";
        Cursor cursor = null;
        try {
            cursor = BookShelf.getInstance().query(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = CloudBookDao.readHighlight(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Returns the last booklist row of type 9 or 10 with this bookid, read through readBook so its
     * sync fields are set, or null when nothing matches or the query fails.
     */
    public static BookInfo queryCloudBook(int bookid) {
        BookInfo result = null;
        String sql = "select * from booklist where type in (9,10) and bookid = " + bookid;
        Cursor cursor = null;
        try {
            cursor = BookShelf.getInstance().query(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result = CloudBookDao.readBook(cursor);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }
    /**
     * Derives the sync state from ext_txt1: syncStatus is 0 only when the column was null, so even
     * an empty string yields 1.
     */
    private static BookInfo readBook(Cursor cursor) {
        BookInfo book = BookShelf.readBook(cursor);
        // ext_txt1 holds the time of the last backup, ext_txt2 that of the last restore
        book.syncTime = book.extText1;
        book.syncStatus = book.syncTime == null ? 0 : 1;
        return book;
    }
    /**
     * Lists books of type 9 or 10 with a nonzero bookid and fills markCount and noteCount from the
     * book's id field, so n books cost 2n + 1 queries.
     */
    public static ArrayList queryAllCloudBooks() {
        ArrayList result = new ArrayList();
        String sql = "select * from booklist where type in (9,10) and bookid <> 0";
        Cursor cursor = null;
        try {
            cursor = BookShelf.getInstance().query(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    BookInfo book = CloudBookDao.readBook(cursor);
                    book.markCount = CloudBookDao.countMarks(book.id);
                    book.noteCount = CloudBookDao.countHighlights(book.id);
                    result.add(book);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }
    /**
     * Returns the bookmarks whose markbookid equals bookid, sorted by CloudUtils.chapterComparator
     * when it supplies one and left in query order otherwise; the list is empty when nothing
     * matches or the query fails.
     */
    public static ArrayList queryMarks(long bookid) {
        ArrayList result = new ArrayList();
        String sql = "select * from marklist where markbookid = " + bookid;
        Cursor cursor = null;
        try {
            cursor = BookShelf.getInstance().query(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(BookShelf.readBookmark(cursor));
                }
                Comparator comparator = CloudUtils.chapterComparator();
                if (comparator != null) {
                    if (result.size() > 0) {
                        Collections.sort(result, comparator);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;

    }
    /**
     * Writes the book's syncTime (its last restore) as ext_txt2 of every booklist row with this
     * bookId, and returns the number of rows changed.
     */
    public static synchronized int updateExtText2(BookInfo bookInfo) {
        ContentValues contentValues;
        int i;
        contentValues = new ContentValues();
        bookInfo.extText2 = bookInfo.syncTime;
        contentValues.put("ext_txt2", bookInfo.extText2);
        i = BookShelf.getInstance().getDatabase().update("booklist", contentValues, "bookid = " + bookInfo.bookId, null);
        return i;
    }

    /**
     * Maps the current row to a new BookNote by looking up each column by name, so the highlight
     * table needs every one of these columns; the numeric positionstartL and positionendL are
     * copied alongside the string positions.
     */
    private static BookNote readHighlight(Cursor cursor) {
        BookNote highlight = new BookNote();
        highlight.id = cursor.getLong(cursor.getColumnIndex("id"));
        highlight.bookId = cursor.getLong(cursor.getColumnIndex("bookid"));
        highlight.style = cursor.getInt(cursor.getColumnIndex("style"));
        highlight.color = cursor.getInt(cursor.getColumnIndex("color"));
        highlight.positionStartL = cursor.getLong(cursor.getColumnIndex("positionstartL"));
        highlight.positionEndL = cursor.getLong(cursor.getColumnIndex("positionendL"));
        highlight.summary = cursor.getString(cursor.getColumnIndex("summary"));
        highlight.remark = cursor.getString(cursor.getColumnIndex("remark"));
        highlight.positionStart = cursor.getString(cursor.getColumnIndex("positionstart"));
        highlight.positionEnd = cursor.getString(cursor.getColumnIndex("positionend"));
        return highlight;
    }
    /**
     * Same lookup as queryCloudBook but without the type filter or exception handling, so a
     * failing query propagates to the caller.
     */
    public static BookInfo queryBook(int bookid) {
        BookInfo result = null;
        String sql = "select * from booklist where bookid = " + bookid;
        Cursor cursor = BookShelf.getInstance().query(sql);
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                result = CloudBookDao.readBook(cursor);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }
    /**
     * Returns all highlights of the book, ordered by CloudUtils.bookComparator when it returns
     * one; an empty list means there were no rows or the query failed.
     */
    public static ArrayList queryHighlights(long bookid) {
        ArrayList result = new ArrayList();
        String sql = "select * from highlight where bookid = " + bookid;
        Cursor cursor = null;
        try {
            cursor = BookShelf.getInstance().query(sql);
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    result.add(CloudBookDao.readHighlight(cursor));
                }
                Comparator comparator = CloudUtils.bookComparator();
                if (comparator != null) {
                    if (result.size() > 0) {
                        Collections.sort(result, comparator);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    /**
     * Counts by fetching every matching row and reading the cursor's row count; any failure yields
     * 0, so a 0 does not prove the book has no marks.
     */
    private static int countMarks(long bookid) {
        String sql = "select * from marklist where markbookid = " + bookid;
        Cursor cursor = null;
        int averageSize = 0;
        try {
            cursor = BookShelf.getInstance().query(sql);
            if (cursor != null) {
                averageSize = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return averageSize;
    }
    /**
     * Same counting scheme as countMarks, over the highlight table's bookid column.
     */
    private static int countHighlights(long bookid) {
        String sql = "select * from highlight where bookid = " + bookid;
        Cursor cursor = null;
        int averageSize = 0;
        try {
            cursor = BookShelf.getInstance().query(sql);
            if (cursor != null) {
                averageSize = cursor.getCount();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return averageSize;
    }
}
