package com.torbedor.iReader.bookshelf.cover;

/**
 * One button of an AliquotLinearLayout_EX bar. Listeners switch on id.
 */
public class AliquotItem {
    public int id;
    public CharSequence text;
    public int backgroundId;
    public int iconId;
    public int gravity;
    public boolean selected;
    /** Enabled only while something is selected (PopManager's count is above zero). */
    public boolean dependsOnSelection;
}
