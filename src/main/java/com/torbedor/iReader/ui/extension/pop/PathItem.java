/*
 * Plain data for one entry shown in FilePathPop's list of paths.
 */
package com.torbedor.iReader.ui.extension.pop;

public final class PathItem {

    /**
     * Text shown as the row label.
     */
    public String title;

    public String path;

    /**
     * Picks the card icon and the shallow indent in FilePathAdapter.
     */
    public boolean isRoot;

    public int type;
}
