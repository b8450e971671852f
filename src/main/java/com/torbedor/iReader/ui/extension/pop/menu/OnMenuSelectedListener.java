package com.torbedor.iReader.ui.extension.pop.menu;

/** The sort menu's listener: a PopItemListener by another name. */
public interface OnMenuSelectedListener extends PopItemListener {
}
