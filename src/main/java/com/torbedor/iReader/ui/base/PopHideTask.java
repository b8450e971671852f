package com.torbedor.iReader.ui.base;

/** Removes a pop once its closing animation has run. */
final class PopHideTask implements Runnable {
    final BasePop pop;

    PopHideTask(BasePop pop) {
        this.pop = pop;
    }

    @Override
    public final void run() {
        pop.hideView();
    }
}
