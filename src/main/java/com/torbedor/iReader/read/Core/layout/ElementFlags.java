package com.torbedor.iReader.read.Core.layout;

/**
 * Bit tests over a short mask. Bit 0x800 is read by ParagraphElement as its bold setting.
 */
final class ElementFlags {
    private short flags;

    public ElementFlags(short flags) {
        this.flags = flags;
    }

    public final boolean hasFlag0x8() {
        return (this.flags & 8) > 0;
    }

    public final boolean hasFlag0x10() {
        return (this.flags & 16) > 0;
    }

    public final boolean hasFlag0x4() {
        return (this.flags & 4) > 0;
    }

    public final boolean hasFlag0x2() {
        return (this.flags & 2) > 0;
    }

    public final boolean hasFlag0x1() {
        return (this.flags & 1) > 0;
    }

    public final boolean hasFlag0x800() {
        return (this.flags & 2048) > 0;
    }
}
