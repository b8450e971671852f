package com.torbedor.iReader.bookshelf.Class;

import android.view.View;

import com.torbedor.iReader.bookshelf.cover.ClassItem;

/** A tap on a class: the books being moved go there, or else the shelf shows that class. */
final class ClassSelectListener implements View.OnClickListener {
    final ClassLayout layout;

    ClassSelectListener(ClassLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void onClick(View v) {
        ClassItem item = (ClassItem) v.getTag();
        if (layout.listener == null) {
            return;
        }
        if (layout.classSet != null) {
            layout.listener.onClassBooksChanged(item.name, layout.classSet);
        } else {
            layout.listener.onClassEntered(item.name);
        }
    }
}
