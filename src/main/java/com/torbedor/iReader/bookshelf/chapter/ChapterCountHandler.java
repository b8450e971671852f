package com.torbedor.iReader.bookshelf.chapter;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/** Counts the chapters (cb/cls/cp) of a cached chapter list. */
final class ChapterCountHandler extends DefaultHandler {
    int maxChapter;

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        if ("cp".equals(localName) || "cp".equals(qName)) {
            maxChapter++;
        }
    }
}
