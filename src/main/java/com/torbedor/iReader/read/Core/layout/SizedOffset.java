/*
 * Position and count pair, bound to a UmdBookReader.
 */
package com.torbedor.iReader.read.Core.layout;

final class SizedOffset {
    protected long position;
    protected int count;
    final UmdBookReader reader;

    SizedOffset(UmdBookReader reader) {
        this.reader = reader;
    }
}
