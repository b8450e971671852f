/*
 * Connects class window events to the bookshelf. Entering, switching or deleting a class changes
 * the shelf's selected class, and renames and deletions are written to BookShelf. Moving books
 * into a class runs a TagBooksThread. Several callbacks also close the class window.
 */
package com.torbedor.iReader.bookshelf.ui;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.Class.ClassListener;
import com.torbedor.iReader.bookshelf.chapter.TagBooksThread;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.config.ReadManager;

import java.util.Set;

final class ShelfClassListener implements ClassListener {

    final ActivityBookShelf shelf;
    
    ShelfClassListener(ActivityBookShelf shelf) {
        this.shelf = shelf;
    }
    
    @Override
    public final void onRefresh() {
        shelf.hideClassWindow();
    }

    @Override
    public final void onClassEntered(String className) {
        shelf.hideClassWindow();
        // The class is selected before the reload, so the reloaded list reflects it.
        shelf.selectClass(className);
        shelf.reloadBookList();
    }

    @Override
    public final void onClassRenamed(String oldName, String newName) {
        BookShelf.getInstance().updateClassName(oldName, newName);
    }

    @Override
    public final void onClassBooksChanged(String className, Set paramSet) {
        shelf.selectClass(className);
        shelf.hideClassWindow();

        // The task is stored in shelf.bookTask, replacing any earlier reference, and started right
        // away.
        shelf.bookTask = new TagBooksThread(className, paramSet);
        shelf.bookTask.startTask();
    }

    @Override
    public final boolean onClassDeleted(String className) {
        // Books of the deleted class move to an empty class name. If it was the current class, the
        // shelf falls back to the localized default class before reloading. The method returns
        // false in every case.
        BookShelf.getInstance().updateClassName(className, "");

        if (ReadManager.getInstance().getSettings().currentClass.equals(className)) {
            String defaultClassName = AppUtil.getString(R.string.bookshelf_class_default_name);
            shelf.selectClass(defaultClassName);
        }
        shelf.reloadBookList();

        return false;
    }

    @Override
    public final void onClassSwitched(String className) {
        shelf.selectClass(className);
    }

}
