package com.torbedor.iReader.read.model;

/**
 * An item of the reading screen's lists that an ItemActionListener acts on; opaque to the listener.
 */
public class ReadItem {
}
