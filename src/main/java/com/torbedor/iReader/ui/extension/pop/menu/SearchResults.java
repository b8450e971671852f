package com.torbedor.iReader.ui.extension.pop.menu;

import java.util.List;

/**
 * A search kept for PopSearch2.showResults: its keyword, hits, first visible row and whether more
 * hits can follow.
 */
public final class SearchResults {
    public String keyword;
    public List items;
    public int position;
    public boolean hasMore;
}
