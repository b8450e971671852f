/*
 * Gives a long press in the font list the same effect as a tap. The last row hides the pop-up and
 * asks for more fonts. Any other row is marked selected in the adapter, and its name is reported
 * to the action listener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.extension.pop.menu.FontAdapter;

final class PopFontItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener {

    final PopFont font;
    private final FontAdapter adapter;

    PopFontItemLongClickListener(PopFont font, FontAdapter adapter) {
        this.font = font;
        this.adapter = adapter;
    }

    @Override
    public final boolean onItemLongClick(AdapterView parent,
                   View view, int position, long id) {
        if (this.font.actionListener != null) {
            if (position == this.adapter.getCount() - 1) {
                this.font.hide();
                this.font.actionListener.onMoreSelected();
            } else {
                this.adapter.setSelectedPosition(position);
                String name = (String) this.adapter.getItem(position);
                this.font.actionListener.onFontSelected(name);
            }
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
