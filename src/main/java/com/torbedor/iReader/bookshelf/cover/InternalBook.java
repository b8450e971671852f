package com.torbedor.iReader.bookshelf.cover;

/** A book bundled with the app, as internal_books.xml lists it (flag "1" = PDF). */
public final class InternalBook {
    public String fileName;
    public String flag;
    public int display;
    public String bookId;
    public String resPath;
    public String coverResPath;
}
