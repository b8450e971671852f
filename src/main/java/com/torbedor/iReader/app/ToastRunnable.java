package com.torbedor.iReader.app;

/** Shows a toast on the main thread. */
final class ToastRunnable implements Runnable {
    private final CharSequence text;

    ToastRunnable(CharSequence text) {
        this.text = text;
    }

    @Override
    public void run() {
        AppUtil.showToast(text);
    }
}
