/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.b.a.a.e;

public class b_2 {
    public b_2(com.igexin.sdk.SdkMainService service) {
    }
}
