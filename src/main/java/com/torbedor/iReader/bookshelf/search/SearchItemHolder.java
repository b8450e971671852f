/*
 * Caches a result row's name, progress and cover views so getView can reuse them.
 */
package com.torbedor.iReader.bookshelf.search;

import android.widget.ImageView;
import android.widget.TextView;

final class SearchItemHolder {
    TextView name;
    TextView percent;
    ImageView cover;
}
