package com.torbedor.iReader.read.Core.layout;

/**
 * Bit tests over a short mask. Every mask stays below the sign bit, so a test is true exactly when
 * one of its bits is set.
 */
final class StyleFlags {
    private boolean enabled;
    private short flags;

    public StyleFlags(short flags, boolean enabled) {
        this.flags = flags;
        this.enabled = enabled;
    }

    public final boolean hasAny0x9() {
        return (this.flags & 9) > 0;
    }

    /**
     * True only when no bit at all is set.
     */
    public final boolean isEmpty() {
        return this.flags == (short) 0;
    }

    public final boolean hasFlag0x10() {
        return (this.flags & 16) > 0;
    }

    /**
     * 0x801 is bits 0x800 and 0x1.
     */
    public final boolean hasAny0x801() {
        return (this.flags & 2049) > 0;
    }

    public final boolean hasFlag0x20() {
        return (this.flags & 32) > 0;
    }

    public final boolean hasFlag0x1() {
        return (this.flags & 1) > 0;
    }

    /**
     * 0x7c6 covers bits 0x2, 0x4 and 0x40 through 0x400.
     */
    public final boolean hasAny0x7c6() {
        return (this.flags & 1990) > 0;
    }

    public final boolean hasFlag0x40() {
        return (this.flags & 64) > 0;
    }

    public final boolean hasFlag0x80() {
        return (this.flags & 128) > 0;
    }

    public final boolean hasFlag0x100() {
        return (this.flags & 256) > 0;
    }

    public final boolean hasFlag0x200() {
        return (this.flags & 512) > 0;
    }

    public final boolean hasFlag0x2() {
        return (this.flags & 2) > 0;
    }

    public final boolean hasFlag0x4() {
        return (this.flags & 4) > 0;
    }

    public final boolean hasFlag0x400() {
        return (this.flags & 1024) > 0;
    }
}
