/*
 * Turns each CSS property from CssParser into bits and values on the StyleSpec at the top of the
 * handler's tag stack, so a tag's StyleSpec must be pushed before its style text is parsed. Text
 * properties set bits in flags and box properties set bits in boxFlags. Lengths are stored as
 * bytes in tenths of an em or a px. A keyword such as "normal" or "none" clears its bit, and an
 * unknown keyword or an unreadable length leaves the spec unchanged. Names match regardless of
 * case.
 */
package com.torbedor.iReader.read.Core.layout;

final class StyleApplier implements CssHandler {
    /**
     * Owner of the tag stack that every property writes into.
     */
    final HtmlToBinaryHandler context;

    StyleApplier(HtmlToBinaryHandler htmlToBinaryHandler) {
        this.context = htmlToBinaryHandler;
    }

    @Override
    public final void onProperty(String name, String value) {
        // Reads the top StyleSpec without removing it, so all properties of one style string land
        // on the same spec.
        StyleSpec styleSpec = (StyleSpec) this.context.tagStack.peek();
        if ("color".equalsIgnoreCase(name)) {
            int color = CssParser.parseColor(value);
            // parseColor gives 0 for null, empty or '#'-less values, and a 0 result sets neither
            // bit 256 (COLOR) nor the colour.
            if (color != 0) {
                styleSpec.flags |= 256;
                styleSpec.color = color;
            }
        } else if ("font-style".equalsIgnoreCase(name)) {
            // italic and oblique both set bit 16 (ITALIC); normal clears it with the mask -17,
            // which is ~16.
            if (!"italic".equalsIgnoreCase(value) && !"oblique".equalsIgnoreCase(value)) {
                if ("normal".equalsIgnoreCase(value)) {
                    styleSpec.flags &= -17;
                }
            } else {
                styleSpec.flags |= 16;
            }
        } else if ("font-weight".equalsIgnoreCase(name)) {
            // Only the keywords bold and normal act, so numeric weights such as 700 change
            // nothing. The mask -9 is ~8 and clears BOLD.
            if ("bold".equalsIgnoreCase(value)) {
                styleSpec.flags |= 8;
            } else if ("normal".equalsIgnoreCase(value)) {
                styleSpec.flags &= -9;
            }
        } else if ("font-family".equalsIgnoreCase(name)) {
        } else {
            // 9999 marks a value that could not be parsed
            if ("text-align".equalsIgnoreCase(name)) {
                // Alignment codes are center 3, left 1 and right 2, each with bit 64 (ALIGNMENT);
                // none clears bit 64 with -65 and resets the code to 0.
                if ("center".equalsIgnoreCase(value)) {
                    styleSpec.flags |= 64;
                    styleSpec.align = 3;
                } else if ("left".equalsIgnoreCase(value)) {
                    styleSpec.flags |= 64;
                    styleSpec.align = 1;
                } else if ("right".equalsIgnoreCase(value)) {
                    styleSpec.flags |= 64;
                    styleSpec.align = 2;
                } else if ("none".equalsIgnoreCase(value)) {
                    styleSpec.flags &= -65;
                    styleSpec.align = 0;
                }
            } else if ("text-decoration".equalsIgnoreCase(name)) {
                // Bit 32 is UNDERLINE, and -33 clears it.
                if ("underline".equalsIgnoreCase(value)) {
                    styleSpec.flags |= 32;
                } else if ("none".equalsIgnoreCase(value)) {
                    styleSpec.flags &= -33;
                }
            } else if ("font-size".equalsIgnoreCase(name)) {
                // Font size sets bit 2 and is kept in tenths of an em, so "1.2em" stores 12. The
                // byte cast keeps values up to 12.7em as written.
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.flags |= 2;
                    styleSpec.fontSize = (byte) ((int) (em * 10.0f));
                }
            } else if ("margin-left".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    // All four margin sides share bit 4 (MARGINS); setting one side leaves the
                    // other sides at whatever the spec already holds.
                    styleSpec.flags |= 4;
                    styleSpec.marginLeft = (byte) ((int) (em * 10.0f));
                }
            } else if ("margin-right".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.flags |= 4;
                    styleSpec.marginRight = (byte) ((int) (em * 10.0f));
                }
            } else if ("margin-top".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.flags |= 4;
                    styleSpec.marginTop = (byte) ((int) (em * 10.0f));
                }
            } else if ("margin-bottom".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.flags |= 4;
                    styleSpec.marginBottom = (byte) ((int) (em * 10.0f));
                }
            } else if ("padding".equalsIgnoreCase(name)) {
                // One length goes to all four padding sides under box bit 4. With "0.5em 1em",
                // parseEm reads only 0.5, so each side stores 5.
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.boxFlags |= 4;
                    styleSpec.paddingLeft = (byte) ((int) (em * 10.0f));
                    styleSpec.paddingRight = (byte) ((int) (em * 10.0f));
                    styleSpec.paddingTop = (byte) ((int) (em * 10.0f));
                    styleSpec.paddingBottom = (byte) ((int) (em * 10.0f));
                }
            } else if ("padding-left".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.boxFlags |= 4;
                    styleSpec.paddingLeft = (byte) ((int) (em * 10.0f));
                }
            } else if ("padding-Right".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.boxFlags |= 4;
                    styleSpec.paddingRight = (byte) ((int) (em * 10.0f));
                }
            } else if ("padding-Top".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.boxFlags |= 4;
                    styleSpec.paddingTop = (byte) ((int) (em * 10.0f));
                }
            } else if ("padding-Bottom".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.boxFlags |= 4;
                    styleSpec.paddingBottom = (byte) ((int) (em * 10.0f));
                }
            } else if ("linespace".equalsIgnoreCase(name)) {
                // linespace and sectspace take em lengths, under box bits 16 and 8.
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.boxFlags |= 16;
                    styleSpec.lineSpace = (byte) ((int) (em * 10.0f));
                }
            } else if ("sectspace".equalsIgnoreCase(name)) {
                float em = CssParser.parseEm(value);
                if (em != 9999.0f) {
                    styleSpec.boxFlags |= 8;
                    styleSpec.sectSpace = (byte) ((int) (em * 10.0f));
                }
            } else if ("border-style".equalsIgnoreCase(name)) {
                // solid is style 0 and dashed is style 1; other border styles leave the spec
                // unchanged. All border properties share box bit 32.
                if ("solid".equalsIgnoreCase(value)) {
                    styleSpec.boxFlags |= 32;
                    styleSpec.borderStyle = (byte) 0;
                } else if ("dashed".equalsIgnoreCase(value)) {
                    styleSpec.boxFlags |= 32;
                    styleSpec.borderStyle = (byte) 1;
                }
            } else if ("border-color".equalsIgnoreCase(name)) {
                int color = CssParser.parseColor(value);
                if (color != 0) {
                    styleSpec.boxFlags |= 32;
                    styleSpec.borderColor = color;
                }
            } else if ("border-width".equalsIgnoreCase(name)) {
                // Border width is read in px, not em, so "2px" stores 20.
                float px = CssParser.parsePx(value);
                if (px != 9999.0f) {
                    styleSpec.boxFlags |= 32;
                    styleSpec.borderWidth = (byte) ((int) (px * 10.0f));
                }
            } else if ("background-color".equalsIgnoreCase(name)) {
                // Background colour uses box bit 64 and follows the same rule as color, where a 0
                // result sets nothing.
                int color = CssParser.parseColor(value);
                if (color != 0) {
                    styleSpec.boxFlags |= 64;
                    styleSpec.backgroundColor = color;
                }
            }
        }
    }
}
