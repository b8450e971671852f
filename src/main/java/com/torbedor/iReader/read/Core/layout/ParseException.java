/*
 * Checked IOException subtype that UmdCacheLoader throws when its UMD parser reports failure.
 */
package com.torbedor.iReader.read.Core.layout;

import java.io.IOException;

public final class ParseException extends IOException
{
    public ParseException()
    {
        super();
    }

    public ParseException(String msg) {
        super(msg);
    }
}
