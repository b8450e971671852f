/*
 * Packs a user id, a comma-joined feature list, the book name, channel, type and line count into
 * form fields. It hands them to a FormPostRunnable on a new thread, so send returns at once and no
 * reply reaches the caller.
 */
package com.torbedor.iReader.net;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 把TXT书的文档特征以表单POST给推荐接口, 不关心回复
 */
public final class RecommendRequest {
    private final String url;

    public RecommendRequest(String url) {
        this.url = url;
    }

    public final void send(String userId, ArrayList features, String name, String channel, int type, int lines) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("usr", userId);
        // Each feature is written through its toString; an empty list gives an empty field.
        params.put("features", TextUtils.join(",", features));
        params.put("name", name);
        params.put("channel", channel);
        params.put("type", String.valueOf(type));
        params.put("lines", String.valueOf(lines));
        new Thread(new FormPostRunnable(new HttpRequest(), this.url, params)).start();
    }
}
