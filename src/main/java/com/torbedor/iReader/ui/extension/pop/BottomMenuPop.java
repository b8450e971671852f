/*
 * Builds a bookshelf selection bar pinned to the bottom of the pop and fills it with the items
 * from PopupMenuFactory.bookshelfSelectionBar. The bar is registered with PopManager in initViews
 * and unregistered again in hide. initViews must run before any other method, because it creates
 * the contentView that each of them casts and uses. updateButtons rewrites the labels of the move
 * and select-all items from the current counts.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.View.box.AliquotLinearLayout_EX;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.bookshelf.cover.AliquotItem;
import com.torbedor.iReader.ui.base.BasePop;
import com.torbedor.iReader.ui.extension.pop.menu.PopManager;
import com.torbedor.iReader.ui.extension.pop.menu.PopupMenuFactory;
import com.torbedor.iReader.ui.extension.view.listener.BookSelectListener;

/**
 * 底部操作菜单
 */
public final class BottomMenuPop extends BasePop {
    
    public BottomMenuPop(Context context) {
        super(context);
    }
    
    public final AliquotLinearLayout_EX getContentLayout() {
        return (AliquotLinearLayout_EX) contentView;
    }
    
    @Override
    public final void initViews(Activity activity) {
        super.initViews(activity);
        // Replaces whatever contentView BasePop set up; every later cast to AliquotLinearLayout_EX
        // depends on this assignment.
        contentView = new AliquotLinearLayout_EX(getContext());
        ((AliquotLinearLayout_EX) contentView).setItems(PopupMenuFactory.bookshelfSelectionBar(), R.drawable.pop_buttom_bg, true);
        setId(98989898);
        setOnTouchListener(new BottomTouchListener(this));
        
        // Full parent width and the bar's own height, anchored to the parent's bottom edge so the
        // bar sits at the foot of the pop.
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        
        addView((AliquotLinearLayout_EX) contentView, rlp);
        // Paired with the unregister in hide, so PopManager knows about the bar only while the pop
        // is up.
        PopManager.getInstance().register((AliquotLinearLayout_EX) contentView);
    }
    
    public final void setItemsListener(BookSelectListener listener) {
        // Skips the call when initViews has not yet created the content view.
        if ((AliquotLinearLayout_EX) contentView != null) {
            ((AliquotLinearLayout_EX) contentView).setListener(listener);
        }
    }
    
    @Override
    public final synchronized void hide() {
        PopManager.getInstance().unregister((AliquotLinearLayout_EX) contentView);
        super.hide();
    }
    
    public final void updateButtons(int count, int bookSize) {
        // Indexes 1 and 3 rely on the item order produced by bookshelfSelectionBar.
        AliquotItem move = ((AliquotLinearLayout_EX) contentView).getItem(1);
        move.text = PopupMenuFactory.formatHtml(AppUtil.getString(R.string.Classification_move), bookSize);
        
        AliquotItem selectAll = ((AliquotLinearLayout_EX) contentView).getItem(3);
        // The cancel label appears only when every book is selected and there is at least one
        // book; with count 3 and bookSize 5, or with both 0, the plain select-all label is used.
        selectAll.text = (count == bookSize && count != 0) ? AppUtil.getString(R.string.public_cancel_select_all) : AppUtil
                .getString(R.string.public_select_all);
        
        // With nothing selected the select-all item is disabled before the items are redrawn.
        if (count == 0) {
            ((AliquotLinearLayout_EX) contentView).disableItem(selectAll.id);
        }
        
        ((AliquotLinearLayout_EX) contentView).updateItem(move);
        ((AliquotLinearLayout_EX) contentView).updateItem(selectAll);
        contentView.setOnClickListener(new BottomClickListener(this));
        
    }
}
