/*
 * Serializable holder of a result code, message and extra text, defaulting to 0 and empty strings.
 */
package com.torbedor.iReader.cloud;

import java.io.Serializable;

public final class CloudResponse implements Serializable {
    public int code;
    public String message;
    public String extra;

    public CloudResponse() {
        code = 0;
        message = "";
        extra = "";
    }
}
