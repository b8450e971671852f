package com.torbedor.iReader.read.Core;

/**
 * How a page looks: page margins (the 9-patch sides, drawn when border is set), text paddings,
 * the gutter of a two-column spread, header/footer band, background, font and spacings. Sizes
 * are in pixels; the scales are multiples of the font height (indent: of one CJK character).
 */
public final class PageStyle {
    public int marginLeft, marginRight, marginTop, marginBottom;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    public int gutter;
    public int headerFooterHeight;
    public boolean header = true, footer = true, border;
    public String backgroundPath;
    public int backgroundColor = 0xFFFFFFFF;
    public String fontName;
    public int textSize = 36;
    public int textColor = 0xFF000000;
    public float indentScale = 2;
    public float lineSpacingScale = 0.5f;
    public float paragraphSpacingScale = 0.3f;
    public boolean enabled = true;

    public final int getMarginLeft() { return marginLeft; }
    public final int getMarginRight() { return marginRight; }
    public final int getMarginTop() { return marginTop; }
    public final int getMarginBottom() { return marginBottom; }
    public final int getPaddingLeft() { return paddingLeft; }
    public final int getPaddingRight() { return paddingRight; }
    public final int getPaddingTop() { return paddingTop; }
    public final int getPaddingBottom() { return paddingBottom; }
    public final int getGutter() { return gutter; }
    public final int getHeaderFooterHeight() { return headerFooterHeight; }
    public final boolean hasHeader() { return header; }
    public final boolean hasFooter() { return footer; }
    public final boolean hasBorder() { return border; }
    public final boolean hasBackgroundImage() { return backgroundPath != null; }
    public final String getBackgroundPath() { return backgroundPath; }
    public final int getBackgroundColor() { return backgroundColor; }
    public final String getFontName() { return fontName; }
    public final int getTextSize() { return textSize; }
    public final int getTextColor() { return textColor; }
    public final float getIndentScale() { return indentScale; }
    public final float getLineSpacingScale() { return lineSpacingScale; }
    public final float getParagraphSpacingScale() { return paragraphSpacingScale; }
    public final boolean isEnabled() { return enabled; }
}
