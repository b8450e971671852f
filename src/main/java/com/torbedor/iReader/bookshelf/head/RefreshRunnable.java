/*
 * Looks up the header's current message by id and writes its title into the header's title view.
 */
package com.torbedor.iReader.bookshelf.head;

/** Shows the header's current message. */
final class RefreshRunnable implements Runnable {
    final HeadMsgView owner;

    RefreshRunnable(HeadMsgView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        HeadMsg msg = owner.findMsg(owner.currentId);
        if (msg == null) {
            // If the current id is no longer among the messages, the one after it is shown
            // instead. If there is none, the title is cleared.
            msg = owner.nextMsg(owner.currentId);
        }
        owner.titleView.setText(msg == null ? "" : msg.getTitle());
    }
}
