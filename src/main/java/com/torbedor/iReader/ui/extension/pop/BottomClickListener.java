/*
 * Click listener tied to one BottomMenuPop, which installs a fresh instance on its content view
 * each time updateButtons runs.
 */
package com.torbedor.iReader.ui.extension.pop;

import android.view.View;

final class BottomClickListener implements View.OnClickListener {
    final BottomMenuPop owner;
    
    BottomClickListener(BottomMenuPop bottomMenuPop){
        owner = bottomMenuPop;
    }
    
    @Override
    public final void onClick(View v) {}
}
