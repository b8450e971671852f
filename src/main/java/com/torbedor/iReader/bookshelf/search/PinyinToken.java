package com.torbedor.iReader.bookshelf.search;

/** A piece of a converted name: type 2 a Chinese character (target its pinyin), else as is. */
public final class PinyinToken {
    public int type;
    public String source;
    public String target;
}
