package com.torbedor.iReader.ui.extension.view.listener;

public interface ViewListener {
    /** index of the selection toolbar button: error 0, copy 1, light 2, note 3, share 4. */
    void onMenuItemClick(int index);
}
