package com.torbedor.iReader.bookshelf.cover;

/** How a cover is drawn: type 0 the cover image, 1 a generated cover with the book's name. */
public final class CoverStyle {
    public int type;
}
