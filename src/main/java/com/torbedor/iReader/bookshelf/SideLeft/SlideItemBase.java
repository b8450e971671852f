/*
 * Abstract LinearLayout that turns a list of SlideItem entries into clickable child views.
 * setItems stores the list, creates shared layout params and an inflater, and then has the
 * subclass build its views through buildItems. The built views share one click listener, which
 * reads the SlideItem back from the view tag and forwards it to the registered listener. The
 * listener can be set before or after setItems, because it is read only at click time.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torbedor.iReader.bookshelf.chapter.OpVersionManager;
import com.torbedor.iReader.bookshelf.chapter.SlideConfig;
import com.torbedor.iReader.util.ScreenUtil;

import java.util.LinkedList;

public abstract class SlideItemBase extends LinearLayout {
    /**
     * One listener instance is shared by all item views; it looks up this.listener at the moment
     * of each click.
     */
    protected View.OnClickListener clickListener = new SlideItemClickListener(this);
    protected LinkedList<SlideItem> items;
    protected OnSlideItemClickListener listener;
    protected LayoutInflater inflater;
    /**
     * A single LayoutParams object is reused for every child that subclasses and addCornerImage
     * add, so a weight set on it applies to all of them.
     */
    protected LayoutParams itemParams;

    protected abstract void buildItems();

    public SlideItemBase(Context context) {
        super(context);
    }

    /**
     * Adds a badge overlay only when badgeUrl is non-empty and OpVersionManager.isVersionMatch
     * accepts the item's title.
     */
    protected final void addCornerImage(FrameLayout contentView, SlideItem data) {
        if (data.badgeUrl != null && !data.badgeUrl.equals("")) {
            OpVersionManager.getInstance();
            if (OpVersionManager.isVersionMatch(data.title)) {
                FrameLayout.LayoutParams clayout = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                FrameLayout layout = new FrameLayout(getContext());
                // Every badge wrapper gets the same fixed id, so the id does not tell one item's
                // badge from another's.
                layout.setId(123456789);
                ImageView iv = new ImageView(getContext());
                clayout.gravity = Gravity.TOP | Gravity.RIGHT;
                SlideConfig.getInstance();
                iv.setImageBitmap(SlideConfig.getSlideBitmap(data.badgeUrl));
                layout.addView(iv, clayout);
                // clayout is the same object the image view already holds, so a margin set after
                // addView still applies at layout.
                clayout.rightMargin = ScreenUtil.dipToPixel(getContext(), 10);
                // The badge wrapper is sized with itemParams, the same object the subclass later
                // passes when it adds the item itself.
                contentView.addView(layout, this.itemParams);
            }
        }
    }

    /**
     * Helper that lets subclasses fetch an icon bitmap by path through SlideConfig.
     */
    protected static Bitmap loadBitmap(String path) {
        SlideConfig.getInstance();
        return SlideConfig.getSlideBitmap(path);
    }

    public final void setOnItemClickListener(OnSlideItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before buildItems, which needs itemParams and inflater. Each call creates fresh
     * params but does not remove children added by an earlier call.
     */
    public final void setItems(LinkedList<SlideItem> items) {
        this.items = items;
        this.itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buildItems();
    }
}
