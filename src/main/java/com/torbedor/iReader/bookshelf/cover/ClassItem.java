package com.torbedor.iReader.bookshelf.cover;

/**
 * A shelf class: its name, type 0 for the fixed default class (never edited), 1 for the user's
 * own; index is its row in the class window, id the name's hash.
 */
public final class ClassItem {
    public String name;
    public byte type;
    public int index;
    public int id;
}
