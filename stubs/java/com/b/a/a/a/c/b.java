/* STAND-IN: the Huafubao SDK's result callback (code 0 = paid). See a.java. */
package com.b.a.a.a.c;

public interface b {
    void a(int code, String message);
}
