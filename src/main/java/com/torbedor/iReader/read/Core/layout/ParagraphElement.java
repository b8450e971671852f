/*
 * Holds a paragraph's optional settings as raw integers and bytes and hands them to layout through
 * the getters. Its bold state comes from bit 0x800 of the ElementFlags given at construction. The
 * numeric setters store values in tenths, and the matching getters divide them by 10 into floats.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.read.Core.Class.Alignment;

final class ParagraphElement extends TextElement {
    private String fontName;
    private String label;
    private int indent;
    private int spacing;
    private byte align;
    private byte leftMargin;
    private byte rightMargin;
    private byte topMargin;
    private byte bottomMargin;

    public ParagraphElement(long position, ElementFlags elementFlags) {
        super(position, elementFlags.hasFlag0x800());
    }

    public final void setAlignment(byte align) {
        this.align = align;
    }

    public final void setSpaceBefore(int indent) {
        this.indent = indent;
    }

    public final void setTitle(String fontName) {
        this.fontName = fontName;
    }

    @Override
    public final boolean isSpacer() {
        // True once setLink has stored a label; TextSpan.isLastInLine forwards to this method.
        return this.label != null;
    }

    public final void setMarginLeft(byte leftMargin) {
        this.leftMargin = leftMargin;
    }

    public final void setSpaceAfter(int spacing) {
        this.spacing = spacing;
    }

    public final void setLink(String label) {
        this.label = label;
    }

    public final void setMarginRight(byte rightMargin) {
        this.rightMargin = rightMargin;
    }

    public final void setMarginTop(byte topMargin) {
        this.topMargin = topMargin;
    }

    public final void setMarginBottom(byte bottomMargin) {
        this.bottomMargin = bottomMargin;
    }

    @Override
    public final Alignment getAlign() {
        // Codes 1, 2 and 3 are the same ones StyleApplier writes for left, right and center
        // text-align. Any other byte, including the default 0, gives none.
        switch (this.align) {
            case (byte) 1:
                return Alignment.left;
            case (byte) 2:
                return Alignment.right;
            case (byte) 3:
                return Alignment.center;
            default:
                return Alignment.none;
        }
    }

    @Override
    public final float getLeftMargin() {
        // Margins are signed bytes, so they range from -12.8 to 12.7; a stored 15 gives 1.5.
        return ((float) this.leftMargin) / 10.0f;
    }

    @Override
    public final float getRightMargin() {
        return ((float) this.rightMargin) / 10.0f;
    }

    @Override
    public final float getTopMargin() {
        return ((float) this.topMargin) / 10.0f;
    }

    @Override
    public final float getBottomMargin() {
        return ((float) this.bottomMargin) / 10.0f;
    }

    @Override
    public final String getLabel() {
        return this.label;
    }

    @Override
    public final String getFontName() {
        return this.fontName;
    }

    @Override
    public final float getIndent2() {
        // Reads the value from setSpaceBefore, and getSpacing2 below reads the one from
        // setSpaceAfter, both in tenths, so 12 gives 1.2.
        return ((float) this.indent) / 10.0f;
    }

    @Override
    public final float getSpacing2() {
        return ((float) this.spacing) / 10.0f;
    }
}
