package com.torbedor.iReader.read.ui;

import android.view.View;
import android.widget.AdapterView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.search.SearchListener;
import com.torbedor.iReader.read.search.SearchResult;
import com.torbedor.iReader.read.search.SearchResultItem;
import com.torbedor.iReader.read.search.SearchThread;

/**
 * The TXT reader's in-book search: PopSearch2's search button starts a SearchThread from the
 * book's start (an empty keyword is refused), each hit goes to the list as message 461, the end
 * as 462; a tapped hit closes the pop and jumps there, the keyword marked on the page. It also
 * hears the menu head's search shortcut.
 */
final class ReadSearchListener implements com.torbedor.iReader.ui.extension.pop.menu.SearchListener, SearchListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    final Activity_BookBrowser_TXT reader;
    private SearchThread thread;

    ReadSearchListener(Activity_BookBrowser_TXT reader) {
        this.reader = reader;
    }

    /** mode 1: a new search for data. A search runs on to the book's end, so mode 2 (go on) finds nothing new. */
    @Override
    public final void onSearch(int mode, Object data) {
        if (mode != 1) {
            return;
        }
        if (((String) data).trim().length() == 0) {
            AppUtil.showToast(R.string.search_keyword_empty);
            return;
        }
        if (thread != null) {
            thread.cancel();
        }
        reader.searchPop.resetResults();
        thread = new SearchThread(reader.book.core, new ChapterLocation());
        thread.setListener(this);
        thread.search((String) data);
    }

    @Override
    public final void onSearchStart() {
    }

    @Override
    public final void onSearchResult(int chapter, int element, int offset, String content) {
        ChapterLocation location = new ChapterLocation();
        location.chapter = chapter;
        location.line = element;
        location.offset = offset;
        reader.handler.obtainMessage(461, new SearchResultItem(content, location)).sendToTarget();
    }

    @Override
    public final void onSearchFinish(boolean cancelled) {
        if (!cancelled) {
            reader.handler.sendEmptyMessage(462);
        }
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof SearchResult) {
            reader.searchPop.hide();
            PageLayoutController.cacheKey = SearchThread.keyword;
            reader.jumpTo(item);
        }
    }

    @Override
    public final void onClick(View v) {
        reader.menuPop.hide();
        reader.showSearchPop();
    }
}
