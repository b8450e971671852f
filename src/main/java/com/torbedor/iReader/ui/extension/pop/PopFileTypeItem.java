/*
 * One row of the file-type menu: a display name and the extensions it selects.
 */
package com.torbedor.iReader.ui.extension.pop;

final class PopFileTypeItem {
    String name;
    String[] types;
    final PopFileTypeMenu owner;

    PopFileTypeItem(PopFileTypeMenu menu) {
        owner = menu;
    }
}
