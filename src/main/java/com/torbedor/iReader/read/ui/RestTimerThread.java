package com.torbedor.iReader.read.ui;

/** The rest reminder stays up for five minutes, then its handler closes it. */
final class RestTimerThread extends Thread {
    final Activity_RestMinder minder;

    RestTimerThread(Activity_RestMinder minder) {
        this.minder = minder;
        setDaemon(true);
    }

    @Override
    public final void run() {
        for (int i = 0; i < 300 && !minder.closed; i++) {
            try {
                sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
        }
        minder.handler.sendEmptyMessage(1);
    }
}
