/*
 * Breaks text into tokens character by character using pinyin4j, with lowercase, toneless output.
 * Each Chinese character becomes its own token carrying its pinyin. Consecutive other characters
 * merge into one token whose target equals its text. For example, "ab中c" gives three tokens: "ab"
 * (type 1), "中" → "zhong" (type 2) and "c" (type 1).
 */
package com.torbedor.iReader.bookshelf.search;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;

/** Splits a text into tokens: each Chinese character with its pinyin, and runs of other text. */
public final class PinyinConverter {
    private static final PinyinConverter instance = new PinyinConverter();
    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    private PinyinConverter() {
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public static PinyinConverter getInstance() {
        return instance;
    }

    public final ArrayList<PinyinToken> convert(String text) {
        ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // A failed lookup is treated like a character with no pinyin, so it joins the
                // neighbouring plain-text token instead of stopping the conversion.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
            }
            PinyinToken last = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
            if (pinyin == null || pinyin.length == 0) {
                // A plain character extends the previous token unless that token is a Chinese
                // character. Runs of letters, digits or spaces therefore stay together, but they
                // never merge across a Chinese character.
                if (last != null && last.type != 2) {
                    last.source += c;
                    last.target = last.source;
                    continue;
                }
                last = new PinyinToken();
                last.type = 1;
                last.source = last.target = String.valueOf(c);
            } else {
                last = new PinyinToken();
                last.type = 2;
                last.source = String.valueOf(c);
                // Only the first reading is used for a character with several pronunciations.
                last.target = pinyin[0];
            }
            tokens.add(last);
        }
        return tokens;
    }
}
