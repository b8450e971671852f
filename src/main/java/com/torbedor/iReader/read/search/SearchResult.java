package com.torbedor.iReader.read.search;

import com.torbedor.iReader.read.Core.Class.ChapterLocation;

/** Where a search hit is; a search for more hits goes on from the last one. */
public class SearchResult {
    public ChapterLocation location;

    public SearchResult(ChapterLocation location) {
        this.location = location;
    }
}
