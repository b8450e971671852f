/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.b.a.a.e.d;

public class a {
    public static a a() {
        return new a();
    }

    public void a(c type) {
    }
}
