/*
 * Passes only HTTP event 5 (reply received) and event 0 (failure) to the owning uploader's
 * listener as onIndexChanged(event). It drops the data and any other event.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.net.HttpCallback;

/** 上传的回复: 5 成功, 0 失败 */
final class ChunkUploadListener implements HttpCallback {
    final MultipartUploader owner;

    ChunkUploadListener(MultipartUploader owner) {
        this.owner = owner;
    }

    @Override
    public final void onHttpEvent(int event, Object data) {
        if ((event == 5 || event == 0) && owner.listener != null) {
            owner.listener.onIndexChanged(event);
        }
    }
}
