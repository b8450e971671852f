/*
 * Holds a byte buffer with its size and offset, bound to a UmdBookReader.
 */
package com.torbedor.iReader.read.Core.layout;

final class BufferEntry {
    protected byte[] buffer;
    protected int size;
    protected int bufferOffset;

    final UmdBookReader reader;

    BufferEntry(UmdBookReader reader) {
        super();
        this.reader = reader;
    }
}
