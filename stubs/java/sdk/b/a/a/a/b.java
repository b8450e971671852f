/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.b.a.a.a;

public class b {
    public static long c_3;
}
