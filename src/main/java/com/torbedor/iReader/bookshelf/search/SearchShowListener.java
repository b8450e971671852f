/*
 * Callback that SearchDialog.show() invokes after applying its theme.
 */
package com.torbedor.iReader.bookshelf.search;

public interface SearchShowListener {
    /**
     * 搜索界面显示回调
     */
    void onShown();
}
