package com.torbedor.iReader.account;

import com.torbedor.iReader.account.ui.NumberParser;

/** One reading category and its share; sorts largest first. */
public final class ExperienceItem implements Comparable<ExperienceItem> {
    public String typeName;
    public String typeValue;

    @Override
    public int compareTo(ExperienceItem other) {
        return Float.compare(NumberParser.parse(other.typeValue), NumberParser.parse(typeValue));
    }
}
