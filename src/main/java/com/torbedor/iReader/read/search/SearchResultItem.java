package com.torbedor.iReader.read.search;

import com.torbedor.iReader.read.Core.Class.ChapterLocation;

/** A search hit as the result list shows it: the text around the keyword and its location. */
public final class SearchResultItem extends SearchResult {
    public String content;

    public SearchResultItem(String content, ChapterLocation location) {
        super(location);
        this.content = content;
    }
}
