package com.torbedor.iReader.bookshelf.search;

/** The pinyin of the shelf's names is filled in. */
public interface PinyinUpdateListener {
    void onPinyinUpdated();
}
