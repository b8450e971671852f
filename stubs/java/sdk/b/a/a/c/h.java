/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.b.a.a.c;

public class h {
    public static boolean y;
    public static long E;
}
