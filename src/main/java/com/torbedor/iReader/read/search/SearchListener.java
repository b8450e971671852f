package com.torbedor.iReader.read.search;

/** Hears a SearchThread: its start, each hit (chapter, element, byte offset, snippet), its end. */
public interface SearchListener {
    void onSearchStart();

    void onSearchResult(int chapter, int element, int offset, String content);

    void onSearchFinish(boolean cancelled);
}
