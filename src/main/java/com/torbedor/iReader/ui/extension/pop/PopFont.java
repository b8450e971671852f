/*
 * Sets up the font pop from values stored before `initViews`. `setFontSize` and `setFonts` keep
 * the size, its bounds, the font names and the selected position. `initViews` then hands these to
 * the size seek and to a `FontAdapter` on the font list. Size moves go to a `FontSizeListener`
 * built on this pop. Taps and long presses on rows go to listener classes that get both this pop
 * and the adapter. `actionListener`, `fontSize` and `fontSizeListener` have package access, so
 * classes of this package can read them.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.Line_Aliquots_Seek;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.FontAdapter;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;

import java.util.List;

/**
 * Font pop: smaller/larger size buttons and the list of fonts, whose last row opens more fonts.
 */
public class PopFont extends BasePop {
    PopFontActionListener actionListener;
    int fontSize;
    OnFontSizeChangeListener fontSizeListener;
    private int minSize;
    private int maxSize;
    private List<String> fonts;
    private int selectedFont;

    public PopFont(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Call before initViews. */
    public final void setFontSize(int size, int min, int max) {
        fontSize = size;
        minSize = min;
        maxSize = max;
    }

    /** The font names and the position of the current one; call before initViews. */
    public final void setFonts(List<String> fonts, int selected) {
        this.fonts = fonts;
        selectedFont = selected;
    }

    public final void setActionListener(PopFontActionListener listener) {
        actionListener = listener;
    }

    public final void setOnFontSizeChangeListener(OnFontSizeChangeListener listener) {
        fontSizeListener = listener;
    }

    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        contentView = (ViewGroup) findViewById(R.id.pop_base);
        // The seek gets its items and range and is built before its listener is attached.
        Line_Aliquots_Seek sizeSeek = (Line_Aliquots_Seek) findViewById(R.id.pop_font_size);
        sizeSeek.setRange(PopupMenuFactory.fontSizeItems(), maxSize, minSize, fontSize);
        sizeSeek.build();
        sizeSeek.setListener(new FontSizeListener(this));
        // Built from whatever `setFonts` stored. With no `setFonts` call, `fonts` is null and
        // `selectedFont` is 0, so the list shows only the more-fonts row, highlighted.
        FontAdapter adapter = new FontAdapter(getContext(), fonts, selectedFont);
        ListView list = (ListView) findViewById(R.id.pop_font_list);
        list.setAdapter(adapter);
        // Both row listeners get the same adapter instance that the list shows.
        list.setOnItemClickListener(new PopFontItemClickListener(this, adapter));
        list.setOnItemLongClickListener(new PopFontItemLongClickListener(this, adapter));
    }

    public interface OnFontSizeChangeListener {
        void onFontSizeChanged(int size);
    }
}
