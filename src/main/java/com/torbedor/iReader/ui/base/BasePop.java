/*
 * Attaches itself over the activity's content on show and detaches from its parent on hide,
 * tracking visibility in the showing flag. hide waits for any animation on contentView by posting
 * a PopHideTask for that animation's duration. The dismiss listener hears about it at once in both
 * cases. bindActivity must run before show, because showView needs the activity. Subclasses set
 * contentView in initViews.
 */
package com.torbedor.iReader.ui.base;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.torbedor.iReader.ui.extension.pop.menu.PopDismissListener;

/**
 * A pop laid over the activity's content: bindActivity builds it, show adds it, hide removes it
 * (after the content's running animation, if any) and tells the pop listener.
 */
public class BasePop extends RelativeLayout {
    protected ViewGroup contentView;
    protected Activity activity;
    private PopDismissListener popListener;
    private boolean showing;

    public BasePop(Context context) {
        super(context);
    }

    public BasePop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BasePop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void initViews(Activity activity) {
        // showView uses this activity to attach the pop.
        this.activity = activity;
    }

    public final void bindActivity(Activity activity) {
        initViews(activity);
    }

    public final void setPopListener(PopDismissListener listener) {
        popListener = listener;
    }

    public final boolean isShowing() {
        return showing;
    }

    protected final void showView() {
        // The pop is added only once, and a later show on an attached pop just makes it visible.
        if (getParent() == null) {
            activity.addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        setVisibility(VISIBLE);
        showing = true;
    }

    protected final void hideView() {
        showing = false;
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public synchronized void show() {
        showView();
    }

    public synchronized void hide() {
        if (!showing) {
            return;
        }
        // Only an animation already set on contentView delays removal. One of 250 ms removes the
        // pop 250 ms later.
        Animation animation = contentView == null ? null : contentView.getAnimation();
        if (animation != null) {
            // showing turns false now, so a second hide during the wait returns early and posts no
            // second removal.
            showing = false;
            postDelayed(new PopHideTask(this), animation.getDuration());
        } else {
            hideView();
        }
        // Fires as hide begins, before any delayed removal.
        if (popListener != null) {
            popListener.onPopDismissed();
        }
    }
}
