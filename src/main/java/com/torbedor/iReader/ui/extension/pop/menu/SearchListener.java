package com.torbedor.iReader.ui.extension.pop.menu;

public interface SearchListener {
    /** mode 1: a new search, data is the keyword; mode 2: continue after data, the last hit. */
    void onSearch(int mode, Object data);
}
