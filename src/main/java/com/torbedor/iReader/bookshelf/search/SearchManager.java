/*
 * Singleton that runs the local bookshelf search and holds its latest results, which the adapter
 * reads directly and the dialog and watcher consult. search() queries the bookshelf database with
 * the typed text, wraps the rows in a SearchResultCursor, copies them into a list of
 * BookShelfItem, and closes the raw cursor. The wrapper stays reachable through getResultCursor.
 * removeBook and clearResults change the same list, and fillEmptyNames fills the ext_txt3 search
 * text for visible books that lack it.
 */
package com.torbedor.iReader.bookshelf.search;

import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;

import com.torbedor.iReader.bookshelf.cover.BookShelfItem;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Book.BookInfo;

import java.util.ArrayList;

public final class SearchManager {
    private SearchResultCursor cursor;
    private Cursor origCursor;
    private ArrayList results;
    private static SearchManager instance;

    private SearchManager() {

    }

    /**
     * 获取singleton
     */
    public static SearchManager getInstance() {
        // The check and the creation both run under the class lock, so two first calls at once
        // cannot create two instances.
        synchronized (SearchManager.class) {
            if (instance == null) {
                instance = new SearchManager();
            }
        }
        return instance;
    }

    /**
     * 搜索本地
     */
    public final void search(Editable text) {
        if (results != null) {
            results.clear();
        }
        if (results == null) {
            results = new ArrayList();
        }

        // Each term wraps the whole query in % so LIKE matches it anywhere, while substr4 takes
        // only the first character, so the text must be non-empty; the watcher passes only
        // non-blank text. For "ab" the parameters are %ab%, %ab%, %ab% and %a%.
        String substr = "%" + text.toString() + "%";
        String substr2 = "%" + text.toString() + "%";
        String substr3 = "%" + text.toString() + "%";
        String substr4 = "%" + text.toString().charAt(0) + "%";
        // AND binds tighter than OR in SQL. The OR clauses are grouped so the shelfhide condition
        // applies to the name, pinyin and ext_txt3 clauses alike.
        String sql = "shelfhide <>1  and ( name like ? or pinyin like  ? or ( ext_txt3 like  ?  and pinyin like ? ) )";
        String[] querystring = new String[]{substr, substr2, substr3, substr4};
        origCursor = BookShelf.getInstance().query(sql, null, querystring);
        cursor = new SearchResultCursor(origCursor);
        // The rows are copied out before the raw cursor is closed below; after that, callers use
        // only the wrapper's updateCount and the static getDownloadState.
        cursor.updateCount();
        results = (ArrayList) cursor.toBookList();
        if (origCursor != null) {
            origCursor.close();
        }
    }

    /**
     * 从结果中移除图书
     */
    public synchronized void removeBook(String bookPath) {
        // A null list counts as empty; only the first entry with the path is removed, and the loop
        // stops before the shifted indexes matter.
        int count = results == null ? 0 : results.size();
        for (int i = 0; i < count; i++) {
            BookShelfItem bookItem = (BookShelfItem) results.get(i);
            if (bookItem.filePath.equals(bookPath)) {
                results.remove(i);
                break;
            }
        }
    }

    /**
     * 填充字段ext_txt3
     */
    public synchronized void fillEmptyNames() {

        // Selects visible books whose ext_txt3 is null, reloads each one by id, and regenerates
        // its search text only if that text is still empty. Any exception ends the loop without a
        // report, and the finally block still closes the cursor.
        String sql = "shelfhide<>1 and ext_txt3 is null ";
        Cursor cursor = BookShelf.getInstance().query(sql, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    int column = cursor.getColumnIndex("_id");
                    int _id = cursor.getInt(column);
                    BookInfo book = BookShelf.getInstance().queryBookById(_id);
                    if (TextUtils.isEmpty(book.searchText)) {
                        BookShelf.getInstance().updateSearchText(book);
                    }
                }
            }
        } catch (Exception ex) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }

    /**
     * 获取搜索结果cursor
     */
    public synchronized SearchResultCursor getResultCursor() {
        return cursor;
    }

    /**
     * 获取搜索结果list
     */
    public synchronized ArrayList getResults() {
        return results;
    }

    /**
     * 清除当前结果
     */
    public synchronized void clearResults() {
        // After this the adapter's getCount reports zero until the next search.
        results = null;
    }

}
