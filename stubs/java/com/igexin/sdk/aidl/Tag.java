/* STAND-IN for the Getui push SDK (not served): a tag that the app sets on its client. */
package com.igexin.sdk.aidl;

public class Tag {
    public String name;

    public void a(String name) {
        this.name = name;
    }
}
