/*
 * Start and length pair, bound to a UmdBookReader.
 */
package com.torbedor.iReader.read.Core.layout;

final class OffsetEntry {
    protected int start;
    protected int length;

    final UmdBookReader reader;

    OffsetEntry(UmdBookReader reader) {
        super();
        this.reader = reader;
    }
}
