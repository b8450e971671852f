/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.b.a.a.b;

public class n {
    public void a(String s) {
    }

    public void c(String s) {
    }

    public void d(String s) {
    }

    public void e(String s) {
    }

    public void f(String s) {
    }
}
