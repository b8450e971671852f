/* STAND-IN for an obfuscated class of the Getui push SDK (not served), only so that SdkMessageHandler compiles; nothing runs it. */
package sdk.a.a.a.a.a;

public class c {
}
