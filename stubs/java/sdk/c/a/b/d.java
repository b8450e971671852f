/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.c.a.b;

import sdk.b.a.a.e.b_2;
import sdk.b.a.a.e.d_2;

public class d {
    public static d c() {
        return null;
    }

    public void a(String host, String cid, sdk.a.a.a.a.a.c request, boolean b, b_2 callback) {
    }

    public void a(d_2 type) {
    }

    public void d() {
    }
}
