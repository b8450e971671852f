/*
 * Handles taps in the font list. The last adapter row hides the pop-up and asks for more fonts.
 * Any other row becomes the adapter's selected position, and its name goes to the action listener.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;
import android.widget.AdapterView;

import com.torbedor.iReader.ui.extension.pop.menu.FontAdapter;

final class PopFontItemClickListener implements AdapterView.OnItemClickListener {

    final PopFont font;
    private final FontAdapter adapter;

    PopFontItemClickListener(PopFont font, FontAdapter adapter) {
        this.font = font;
        this.adapter = adapter;
    }

    @Override
    public final void onItemClick(AdapterView parent,
                   View view, int position, long id) {
        // Without an action listener a tap changes nothing, not even the highlighted row.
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
    }
}
