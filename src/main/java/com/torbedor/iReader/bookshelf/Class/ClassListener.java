package com.torbedor.iReader.bookshelf.Class;

import java.util.Set;

/** What the class window reports to the shelf. */
public interface ClassListener {
    /** The window is to close. */
    void onRefresh();

    void onClassEntered(String className);

    void onClassRenamed(String oldName, String newName);

    /** The class shown on the shelf got a new name. */
    void onClassSwitched(String className);

    boolean onClassDeleted(String className);

    /** The books (paths) are to be put in the class. */
    void onClassBooksChanged(String className, Set books);
}
