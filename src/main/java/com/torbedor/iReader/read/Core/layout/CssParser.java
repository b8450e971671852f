/*
 * Splits inline style text into name and value pairs for a CssHandler, and turns single em, px and
 * hex colour values into numbers. parse is the entry point; the handler calls the static helpers
 * on each value, and 9999 stands for a length that could not be read.
 */
package com.torbedor.iReader.read.Core.layout;

final class CssParser {
    /**
     * The buffers and the last pair are reused across calls, so one parser serves one parse at a
     * time.
     */
    private StringBuilder keyBuffer = new StringBuilder();
    private StringBuilder valueBuffer = new StringBuilder();
    private String key;
    private String value;

    CssParser() {
    }

    /**
     * Reads the number before the first "em": "1.5em" gives 1.5 and "0.5em 1em" gives 0.5, while
     * "em" alone, a missing unit or a bad number gives 9999.
     */
    public static float parseEm(String value) {
        try {
            int indexOf = value.indexOf("em");
            if (indexOf > 0) {
                return Float.parseFloat(value.substring(0, indexOf));
            }
            return 9999.0f;
        } catch (Exception e) {
            return 9999.0f;
        }
    }

    /**
     * Works like parseEm with "px": "2px" gives 2.0.
     */
    public static float parsePx(String value) {
        try {
            int indexOf = value.indexOf("px");
            if (indexOf > 0) {
                return Float.parseFloat(value.substring(0, indexOf));
            }
            return 9999.0f;
        } catch (Exception e) {
            return 9999.0f;
        }
    }

    public static int parseColor(String value) {
        int color = 0;
        if (value == null) {
            return 0;
        }
        int length = value.length();
        if (length <= 0) {
            return 0;
        }
        // Text before the '#' is skipped, and a value without '#' gives 0.
        int indexOf = value.indexOf("#");
        if (indexOf >= 0) {
            indexOf++;
            int digits = length - indexOf;
            int i;
            if (digits == 3) {
                // short form: each digit is scaled up to a full byte
                i = indexOf;
                while (i < length) {
                    // "#fff" turns each f into 255, which gives 0xFFFFFF; "#f00" gives 0xFF0000.
                    color = (((color * 16) * 16) + ((Integer.parseInt(String.valueOf(value.charAt(i)), 16) * 255) / 15)) + 0;
                    i++;
                }
            } else {
                // digits beyond the first eight are ignored
                int excess = 0;
                if (digits > 8) {
                    excess = digits - 8;
                }
                int limit = length - excess;
                for (i = indexOf; i < limit; i++) {
                    // Six digits build 0xRRGGBB directly; eight digits fill all 32 bits, so a
                    // leading digit of 8 or more gives a negative int. A non-hex character makes
                    // Integer.parseInt throw, and this method does not catch it.
                    color = (color * 16) + Integer.parseInt(String.valueOf(value.charAt(i)), 16);
                }
            }
        }
        return color;
    }

    public final void parse(String text, CssHandler cssHandler) {
        int length = text.length();
        this.keyBuffer.setLength(0);
        this.valueBuffer.setLength(0);
        int i = 0;
        // 0 while reading a key, 1 while reading its value
        int state = i;
        while (i < length) {
            char charAt = text.charAt(i);
            if (state == 0) {
                // Only the first ':' or '=' ends the key, and later ones stay in the value. A ';'
                // met before any separator becomes part of the key, so "x;color:red" yields key
                // "x;color".
                if (charAt == ':' || charAt == '=') {
                    state = 1;
                } else {
                    this.keyBuffer.append(charAt);
                }
            } else if (state == 1) {
                if (charAt == ';') {
                    this.key = this.keyBuffer.toString().trim();
                    this.value = this.valueBuffer.toString().trim();
                    if (this.key.length() > 0 && this.value.length() > 0) {
                        cssHandler.onProperty(this.key, this.value);
                    }
                    this.keyBuffer.setLength(0);
                    this.valueBuffer.setLength(0);
                    state = 0;
                } else {
                    this.valueBuffer.append(charAt);
                }
            }
            i++;
        }
        // A last pair with no closing ';' is still delivered: "color:#f00; font-weight : bold"
        // gives ("color", "#f00") and then ("font-weight", "bold").
        if (i == length && state == 1) {
            this.key = this.keyBuffer.toString().trim();
            this.value = this.valueBuffer.toString().trim();
            if (this.key.length() > 0 && this.value.length() > 0) {
                cssHandler.onProperty(this.key, this.value);
            }
        }
    }
}
