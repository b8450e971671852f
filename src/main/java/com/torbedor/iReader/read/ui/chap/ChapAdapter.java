/*
 * Shows each ChapterNode as a row through the shared bindRow, indented by the node's level, with
 * no second line.
 */
package com.torbedor.iReader.read.ui.chap;

import android.view.View;
import android.view.ViewGroup;

import com.torbedor.iReader.read.Core.Class.ChapterNode;

import java.util.ArrayList;

/** The table of contents, indented by level; the current chapter in bold. */
public final class ChapAdapter extends ChapBaseAdapter {
    /**
     * Compared by identity, so only the very object held in the list is shown in bold. An equal
     * but separate node is not.
     */
    ChapterNode current;

    public ChapAdapter(ArrayList chapters, ChapterNode current, int fontColor) {
        super(chapters, fontColor);
        this.current = current;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        ChapterNode node = (ChapterNode) getItem(position);
        return bindRow(convertView, parent, node.name, null, node.level, node == current);
    }
}
