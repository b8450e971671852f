/*
 * SQLite helper for the app's library database, kept as one lazily made instance. getDatabase
 * returns SQLiteOpenHelper's writable database, which is opened when first asked for and, on the
 * first run, built by onCreate; every other method goes through it. Books map to booklist rows via
 * toValues and readBook and are keyed by the row id that is copied back into BookInfo.id.
 * Bookmarks and notes point to that id, which is why deleting a book clears them too.
 */
package com.torbedor.iReader.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.torbedor.iReader.JNI.icu;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.online.download.HistoryItem;
import com.torbedor.iReader.read.Book.BookInfo;
import com.torbedor.iReader.read.Book.BookMark;
import com.torbedor.iReader.read.Book.BookNote;

import java.util.ArrayList;

/**
 * The library database iReader.db: the shelf (booklist), bookmarks (marklist), highlights and
 * notes (highlight) and the online history (history). Created on first use.
 */
public final class BookShelf extends SQLiteOpenHelper {
    private static BookShelf instance;

    BookShelf() {
        // Version 1 with the default cursor factory; onCreate runs only when the database file
        // does not yet exist.
        super(AppUtil.getAppContext(), "iReader.db", null, 1);
    }

    public static synchronized BookShelf getInstance() {
        if (instance == null) {
            instance = new BookShelf();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Numeric columns default to 0 except shelfcandel, which starts at 1, meaning deletable.
        db.execSQL("create table booklist (id integer primary key autoincrement, name text, path text, type integer,"
                + " coverpath text, coverusedef integer default 0, charset text, pinyin text, readposition text,"
                + " readpercent real default 0, readsummary text, readlasttime integer default 0,"
                + " readtotaltime integer default 0, readzoom integer default 0, readoffsetx real default 0,"
                + " readoffsety real default 0, author text, isbn text, bookid integer default 0, pubisher text,"
                + " publishdate text, class text, tags text, downstatus integer default 0,"
                + " downtotalsize integer default 0, downurl text, shelfcandel integer default 1,"
                + " shelfweight integer default 0, shelfhide integer default 0, newchapcount integer default 0,"
                + " autoorder integer default 0, bookstatus integer default 0, copyright integer default 0,"
                + " ext_txt1 text, ext_txt2 text, ext_txt3 text)");
        db.execSQL("create table marklist (id integer primary key autoincrement, markbookid integer,"
                + " markposition text, markpercent real, marksummary text, markstyle integer, marktime integer)");
        db.execSQL("create table highlight (id integer primary key autoincrement, bookid integer, style integer,"
                + " color integer, positionstart text, positionend text, positionstartL integer,"
                + " positionendL integer, summary text, remark text)");
        // history names its key _id rather than id, so its cursor can feed a CursorAdapter
        // directly.
        db.execSQL("create table history (_id integer primary key autoincrement, info text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public SQLiteDatabase getDatabase() {
        // SQLiteOpenHelper keeps the opened database, so repeated calls are cheap; after
        // reloadAll's close, the next call reopens the file.
        return getWritableDatabase();
    }

    /** Closes the database, so that the next call opens the file again (after a restore). */
    public synchronized void reloadAll() {
        close();
    }

    public void execSQL(String sql) {
        // Raw SQL with no argument binding; the query below returns an open cursor that the caller
        // must close.
        getDatabase().execSQL(sql);
    }

    public Cursor query(String sql) {
        return getDatabase().rawQuery(sql, null);
    }

    /** Shelf rows matching where, with the row id also as _id. */
    public Cursor query(String where, String order, String[] args) {
        // The extra _id column is what CursorAdapter needs; where and args go straight to
        // SQLiteDatabase.query, and a null where returns the whole shelf.
        return getDatabase().query("booklist", new String[] { "*", "id as _id" }, where, args, null, null, order);
    }

    public BookInfo queryBook(String path) {
        return findBook("path=?", path);
    }

    public BookInfo queryBook(int bookId) {
        return findBook("bookid=?", String.valueOf(bookId));
    }

    public BookInfo queryBookById(int id) {
        return findBook("id=?", String.valueOf(id));
    }

    private BookInfo findBook(String where, String arg) {
        // Only the first matching row is read, so duplicate paths or bookids yield whichever row
        // SQLite returns first; the cursor is closed in every case, including when readBook
        // throws.
        Cursor c = query(where, null, new String[] { arg });
        try {
            return c.moveToFirst() ? readBook(c) : null;
        } finally {
            c.close();
        }
    }

    public long insertBook(BookInfo book) {
        // insert returns -1 on failure, and then book.id is left as it was; on success the new row
        // id becomes the book's id.
        long id = getDatabase().insert("booklist", null, toValues(book));
        if (id >= 0) {
            book.id = (int) id;
        }
        return id;
    }

    public int updateBook(BookInfo book) {
        // Matches by book.id alone, so the book must have been inserted or read from the database
        // first; the result is the number of rows changed, which is 0 for an unknown id.
        return getDatabase().update("booklist", toValues(book), "id=?", new String[] { String.valueOf(book.id) });
    }

    public void deleteBook(String path) {
        BookInfo book = queryBook(path);
        if (book != null) {
            deleteBookById(book.id);
        }
    }

    /** Removes the row and its bookmarks and notes. */
    public void deleteBookById(int id) {
        String[] args = { String.valueOf(id) };
        SQLiteDatabase db = getDatabase();
        // Child rows go first, keyed by the book's row id, so no bookmark or note is left pointing
        // at a removed book.
        db.delete("marklist", "markbookid=?", args);
        db.delete("highlight", "bookid=?", args);
        db.delete("booklist", "id=?", args);
    }

    public void updateClassName(String oldName, String newName) {
        ContentValues v = new ContentValues();
        v.put("class", newName);
        // Moves every book of one category to another name; books in other categories are
        // untouched.
        getDatabase().update("booklist", v, "class=?", new String[] { oldName });
    }

    /** Stores the name's full pinyin in ext_txt3, which the shelf search matches. */
    public void updateSearchText(BookInfo book) {
        // Overwrites the key even when one is already set, unlike toValues, which fills it only
        // when empty.
        book.searchText = book.name == null ? "" : icu.getSortKey(book.name);
        ContentValues v = new ContentValues();
        v.put("ext_txt3", book.searchText);
        getDatabase().update("booklist", v, "id=?", new String[] { String.valueOf(book.id) });
    }

    private static ContentValues toValues(BookInfo b) {
        // pinyin: the name's initials; ext_txt3: its full pinyin (both matched by the shelf search).
        if (TextUtils.isEmpty(b.pinyin) && b.name != null) {
            StringBuilder initials = new StringBuilder();
            for (char c : b.name.toCharArray()) {
                initials.append(icu.getSortKey(String.valueOf(c)).charAt(0));
            }
            b.pinyin = initials.toString();
        }
        if (TextUtils.isEmpty(b.searchText) && b.name != null) {
            b.searchText = icu.getSortKey(b.name);
        }
        ContentValues v = new ContentValues();
        v.put("name", b.name);
        v.put("path", b.filePath);
        v.put("type", b.type);
        v.put("coverpath", b.coverPath);
        // Booleans are stored as 0 or 1; shelfhide is the inverse of display, so a shown book
        // stores 0.
        v.put("coverusedef", b.coverUseDefault ? 1 : 0);
        v.put("charset", b.charset);
        v.put("pinyin", b.pinyin);
        v.put("readposition", b.readPosition);
        v.put("readpercent", b.readPercent);
        v.put("readsummary", b.readSummary);
        v.put("readlasttime", b.lastReadTime);
        v.put("readtotaltime", b.readTotalTime);
        v.put("readzoom", b.readZoom);
        v.put("readoffsetx", b.readOffsetX);
        v.put("readoffsety", b.readOffsetY);
        v.put("author", b.author);
        v.put("isbn", b.isbn);
        v.put("bookid", b.bookId);
        // The schema spells this column pubisher, so both this line and readBook must use that
        // name.
        v.put("pubisher", b.publisher);
        v.put("publishdate", b.publishDate);
        v.put("class", b.category);
        v.put("tags", b.tags);
        v.put("downstatus", b.downStatus);
        v.put("downtotalsize", b.downTotalSize);
        v.put("downurl", b.downUrl);
        v.put("shelfcandel", b.shelfCanDelete ? 1 : 0);
        v.put("shelfweight", b.position);
        v.put("shelfhide", b.display ? 0 : 1);
        v.put("newchapcount", b.newChapterCount);
        v.put("autoorder", b.autoOrder);
        v.put("bookstatus", b.bookStatus);
        v.put("copyright", b.copyrightFlag);
        v.put("ext_txt1", b.extText1);
        v.put("ext_txt2", b.extText2);
        v.put("ext_txt3", b.searchText);
        return v;
    }

    /** The booklist row under the cursor (also CloudBookDao's reader). */
    public static BookInfo readBook(Cursor c) {
        BookInfo b = new BookInfo();
        // Columns are looked up by name, so the cursor may come from any query that returns every
        // booklist column, in any order, such as select *.
        b.id = c.getInt(c.getColumnIndex("id"));
        b.name = c.getString(c.getColumnIndex("name"));
        b.filePath = c.getString(c.getColumnIndex("path"));
        b.type = c.getInt(c.getColumnIndex("type"));
        b.coverPath = c.getString(c.getColumnIndex("coverpath"));
        b.coverUseDefault = c.getInt(c.getColumnIndex("coverusedef")) > 0;
        b.charset = c.getString(c.getColumnIndex("charset"));
        b.pinyin = c.getString(c.getColumnIndex("pinyin"));
        b.readPosition = c.getString(c.getColumnIndex("readposition"));
        b.readPercent = c.getFloat(c.getColumnIndex("readpercent"));
        b.readSummary = c.getString(c.getColumnIndex("readsummary"));
        b.lastReadTime = c.getLong(c.getColumnIndex("readlasttime"));
        b.readTotalTime = c.getInt(c.getColumnIndex("readtotaltime"));
        b.readZoom = c.getInt(c.getColumnIndex("readzoom"));
        b.readOffsetX = c.getFloat(c.getColumnIndex("readoffsetx"));
        b.readOffsetY = c.getFloat(c.getColumnIndex("readoffsety"));
        b.author = c.getString(c.getColumnIndex("author"));
        b.isbn = c.getString(c.getColumnIndex("isbn"));
        b.bookId = c.getInt(c.getColumnIndex("bookid"));
        b.publisher = c.getString(c.getColumnIndex("pubisher"));
        b.publishDate = c.getString(c.getColumnIndex("publishdate"));
        b.category = c.getString(c.getColumnIndex("class"));
        b.tags = c.getString(c.getColumnIndex("tags"));
        b.downStatus = c.getInt(c.getColumnIndex("downstatus"));
        b.downTotalSize = c.getInt(c.getColumnIndex("downtotalsize"));
        b.downUrl = c.getString(c.getColumnIndex("downurl"));
        b.shelfCanDelete = c.getInt(c.getColumnIndex("shelfcandel")) > 0;
        b.position = c.getInt(c.getColumnIndex("shelfweight"));
        // A shelfhide of 0 means shown, matching the inversion in toValues.
        b.display = c.getInt(c.getColumnIndex("shelfhide")) == 0;
        b.newChapterCount = c.getInt(c.getColumnIndex("newchapcount"));
        b.autoOrder = c.getInt(c.getColumnIndex("autoorder"));
        b.bookStatus = c.getInt(c.getColumnIndex("bookstatus"));
        b.copyrightFlag = c.getInt(c.getColumnIndex("copyright"));
        b.extText1 = c.getString(c.getColumnIndex("ext_txt1"));
        b.extText2 = c.getString(c.getColumnIndex("ext_txt2"));
        b.searchText = c.getString(c.getColumnIndex("ext_txt3"));
        return b;
    }

    /** A book's bookmarks (bookId is the book's row id), with the row id also as _id. */
    public Cursor queryBookmarks(int bookId) {
        // Ordering by the autoincrement id returns the bookmarks in insertion order.
        return getDatabase().rawQuery("select *, id as _id from marklist where markbookid=? order by id",
                new String[] { String.valueOf(bookId) });
    }

    public ArrayList getBookmarks(int bookId) {
        // A raw list of BookMark in the order queryBookmarks returns; it is empty for a book with
        // no bookmarks.
        ArrayList list = new ArrayList();
        Cursor c = queryBookmarks(bookId);
        while (c.moveToNext()) {
            list.add(readBookmark(c));
        }
        c.close();
        return list;
    }

    /** The marklist row under the cursor (also CloudBookDao's reader). */
    public static BookMark readBookmark(Cursor c) {
        BookMark mark = new BookMark();
        mark.id = c.getLong(c.getColumnIndex("id"));
        mark.bookId = c.getLong(c.getColumnIndex("markbookid"));
        mark.position = c.getString(c.getColumnIndex("markposition"));
        mark.percent = c.getFloat(c.getColumnIndex("markpercent"));
        mark.summary = c.getString(c.getColumnIndex("marksummary"));
        mark.style = c.getInt(c.getColumnIndex("markstyle"));
        mark.time = c.getLong(c.getColumnIndex("marktime"));
        return mark;
    }

    public long insertBookmark(BookMark mark) {
        ContentValues v = new ContentValues();
        v.put("markbookid", mark.bookId);
        v.put("markposition", mark.position);
        v.put("markpercent", mark.percent);
        v.put("marksummary", mark.summary);
        v.put("markstyle", mark.style);
        v.put("marktime", mark.time);
        // Stores the new row id, or -1 on failure, into mark.id and also returns it.
        return mark.id = getDatabase().insert("marklist", null, v);
    }

    public void deleteBookmark(long id) {
        getDatabase().delete("marklist", "id=?", new String[] { String.valueOf(id) });
    }

    public void deleteAllBookmarks(long bookId) {
        getDatabase().delete("marklist", "markbookid=?", new String[] { String.valueOf(bookId) });
    }

    private static ContentValues toValues(BookNote note) {
        ContentValues v = new ContentValues();
        v.put("bookid", note.bookId);
        v.put("style", note.style);
        v.put("color", note.color);
        v.put("positionstart", note.positionStart);
        v.put("positionend", note.positionEnd);
        v.put("positionstartL", note.positionStartL);
        v.put("positionendL", note.positionEndL);
        v.put("summary", note.summary);
        v.put("remark", note.remark);
        return v;
    }

    public long insertHighlight(BookNote note) {
        // As with bookmarks, the returned id (-1 on failure) is also stored in note.id, which
        // updateNote and deleteNote later match.
        return note.id = getDatabase().insert("highlight", null, toValues(note));
    }

    public void updateNote(BookNote note) {
        // Rewrites every column of the note row matched by note.id.
        getDatabase().update("highlight", toValues(note), "id=?", new String[] { String.valueOf(note.id) });
    }

    public void deleteNote(long id) {
        getDatabase().delete("highlight", "id=?", new String[] { String.valueOf(id) });
    }

    public void deleteAllNotes(long bookId) {
        getDatabase().delete("highlight", "bookid=?", new String[] { String.valueOf(bookId) });
    }

    /** Visited online pages (info holds the url), newest first. */
    public Cursor queryHistory() {
        // _id rises with each insert, so descending order puts the latest visit first.
        return getDatabase().rawQuery("select * from history order by _id desc", null);
    }

    public void insertHistory(HistoryItem item) {
        ContentValues v = new ContentValues();
        v.put("info", item.url);
        // There is no duplicate check: visiting the same url twice makes two rows.
        getDatabase().insert("history", null, v);
    }

    public void removeHistory(String url) {
        // Removes every row with this url, so repeated visits disappear together; deleteHistory
        // removes a single row by id.
        getDatabase().delete("history", "info=?", new String[] { url });
    }

    public void deleteHistory(int id) {
        getDatabase().delete("history", "_id=?", new String[] { String.valueOf(id) });
    }
}
