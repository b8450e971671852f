/*
 * Checks how CssParser splits declarations and how it reads lengths and colours.
 */
package com.torbedor.iReader.read.Core.layout;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class CssParserTest {

    @Test
    public void splitsDeclarationsAndKeepsSeparatorsInsideValues() {
        List<String> seen = new ArrayList<>();
        // The input has spaces around ':', a ':' inside url(...), a declaration "=x" with an empty
        // key that is dropped, and '=' used as a separator; keys and values come back trimmed.
        new CssParser().parse(" color : #f80; background:url(a:b) ;=x; text-indent=2em", (k, v) -> seen.add(k + "|" + v));
        assertEquals(List.of("color|#f80", "background|url(a:b)", "text-indent|2em"), seen);
    }

    @Test
    public void readsLengthsAndColours() {
        assertEquals(1.5f, CssParser.parseEm("1.5em"), 0f);
        // A length with no number before the unit yields 9999 from parsePx.
        assertEquals(9999f, CssParser.parsePx("em"), 0f);
        assertEquals(0xFF8800, CssParser.parseColor("#ff8800"));
        // The three-digit form expands each digit by doubling it, so "#f80" reads the same as
        // "#ff8800".
        assertEquals(0xFF8800, CssParser.parseColor("#f80"));
    }
}
