package com.torbedor.iReader.read.config;

/** How pages advance: turned one by one, or scrolled. */
public enum ReadMode {
    Read, Scroll
}
