/*
 * Carries the status and message that parseResponse reads from a reply.
 */
package com.torbedor.iReader.cloud;

import java.io.Serializable;

public final class CloudResponse2 implements Serializable
{
    public int status = -1;
    public String msg = "";
}
