package com.torbedor.iReader.account.ui;

/** Reads a number from the server's text; anything unreadable counts as 0. */
public final class NumberParser {
    public static float parse(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (Exception e) {
            return 0f;
        }
    }
}
