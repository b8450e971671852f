package com.torbedor.iReader.read.Core.layout;

/**
 * Bits of an image record with paragraph settings (tag 3). Its optional fields follow in the order
 * SPACING, ALIGNMENT, MARGINS, TITLE, LINK. Bit 0x800 is read by ParagraphElement as its bold
 * setting.
 */
final class ElementFlags {
    static final short SPACING = 1, ALIGNMENT = 2, MARGINS = 4, TITLE = 8, LINK = 16, BLOCK_BREAK = 2048;

    private short flags;

    public ElementFlags(short flags) {
        this.flags = flags;
    }

    /** Space before and after (two ints). */
    public final boolean isVisible() {
        return (this.flags & SPACING) > 0;
    }

    /** Alignment byte. */
    public final boolean isBlock() {
        return (this.flags & ALIGNMENT) > 0;
    }

    /** Four margin bytes. */
    public final boolean isSpaced() {
        return (this.flags & MARGINS) > 0;
    }

    /** Title string. */
    public final boolean isUnderline() {
        return (this.flags & TITLE) > 0;
    }

    /** Link string. */
    public final boolean isBold() {
        return (this.flags & LINK) > 0;
    }

    public final boolean hasFlag0x800() {
        return (this.flags & BLOCK_BREAK) > 0;
    }
}
