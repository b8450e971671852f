package com.torbedor.iReader.read.Core.layout;

/**
 * Style bits of a text record (tags 2 and 32). The optional fields of a styled record follow in
 * the order ALIGNMENT, FONT_FACE, COLOR, INDENT, FONT_PATH, MARGINS, LINE_SPACING.
 */
public final class StyleFlags {
    public static final short FIRST = 1, LINE_SPACING = 2, MARGINS = 4, BOLD = 8, ITALIC = 16, UNDERLINE = 32,
            ALIGNMENT = 64, FONT_FACE = 128, COLOR = 256, INDENT = 512, FONT_PATH = 1024, BLOCK_BREAK = 2048;

    private boolean enabled;
    private short flags;

    public StyleFlags(short flags, boolean enabled) {
        this.flags = flags;
        this.enabled = enabled;
    }

    private boolean has(int mask) {
        return (this.flags & mask) > 0;
    }

    /** True when the record carries optional fields. */
    public final boolean hasStyle() {
        return has(LINE_SPACING | MARGINS | ALIGNMENT | FONT_FACE | COLOR | INDENT | FONT_PATH);
    }

    public final boolean isZero() {
        return this.flags == (short) 0;
    }

    /** Bold text: the heading or the bold bit. */
    public final boolean hasSpacing() {
        return has(FIRST | BOLD);
    }

    /** Italic text. */
    public final boolean hasBorder() {
        return has(ITALIC);
    }

    /** Underlined text. */
    public final boolean hasMargin() {
        return has(UNDERLINE);
    }

    /** A heading: centred unless an alignment is given. */
    public final boolean isFirst() {
        return has(FIRST);
    }

    /** The first text of a block (paragraph start). */
    public final boolean isBlockBreak() {
        return has(BLOCK_BREAK);
    }

    public final boolean hasAlignment() {
        return has(ALIGNMENT);
    }

    public final boolean hasFontFace() {
        return has(FONT_FACE);
    }

    public final boolean hasColor() {
        return has(COLOR);
    }

    public final boolean hasIndent() {
        return has(INDENT);
    }

    public final boolean hasFontPath() {
        return has(FONT_PATH);
    }

    public final boolean hasMargins() {
        return has(MARGINS);
    }

    public final boolean hasLineSpacing() {
        return has(LINE_SPACING);
    }
}
