package com.torbedor.iReader.read.Core.layout;

/** CSS state of one open tag while HtmlToBinaryHandler converts a page (sizes in tenths of em). */
final class StyleSpec {
    /** Text record bits (StyleFlags) and block record bits (TextStyleFlags). */
    short flags;
    short boxFlags;
    byte align;
    byte fontSize;
    byte marginTop;
    byte marginRight;
    byte marginBottom;
    byte marginLeft;
    byte paddingTop;
    byte paddingRight;
    byte paddingBottom;
    byte paddingLeft;
    byte lineSpace;
    byte sectSpace;
    byte borderStyle;
    byte borderWidth;
    int color;
    int borderColor;
    int backgroundColor;
    final HtmlToBinaryHandler handler;

    StyleSpec(HtmlToBinaryHandler handler) {
        this.handler = handler;
    }
}
