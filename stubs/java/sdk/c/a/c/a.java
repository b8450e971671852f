/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.c.a.c;

public class a {
    public static void b(String tag, String msg) {
    }

    public static void c(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }
}
