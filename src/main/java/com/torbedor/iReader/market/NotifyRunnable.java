/*
 * Runs on AppUtil's handler and calls notifyDataSetChanged on the adapter reached through the
 * posting DataChangeListener.
 */
package com.torbedor.iReader.market;

final class NotifyRunnable
    implements Runnable
{
    final DataChangeListener owner;

    NotifyRunnable(DataChangeListener paramDataChangeListener)
    {
        this.owner = paramDataChangeListener;
    }

    @Override
    public final void run()
    {
        this.owner.adapter.notifyDataSetChanged();
    }
}
