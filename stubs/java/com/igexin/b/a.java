/* STAND-IN for the Getui push SDK's entry class (not served): setting the client's tags. */
package com.igexin.b;

import android.content.Context;

import com.igexin.sdk.SdkMainService;
import com.igexin.sdk.aidl.Tag;

public final class a {
    private static final a instance = new a();

    public static a a() {
        return instance;
    }

    /** 0: tags set; 20004: the SDK's service is not running. */
    public int a(Context context, Tag[] tags) {
        return SdkMainService.l() == null ? 20004 : 0;
    }
}
