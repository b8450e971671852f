package com.torbedor.iReader.read.style;

/**
 * A reading colour style: its name, text colour and background colour (ARGB).
 */
public final class StyleItem {
    public String name;
    public int fontColor;
    public int bgColor;

    public StyleItem(String name, int fontColor, int bgColor) {
        this.name = name;
        this.fontColor = fontColor;
        this.bgColor = bgColor;
    }
}
