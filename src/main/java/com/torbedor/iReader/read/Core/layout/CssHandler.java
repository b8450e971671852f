/*
 * Receives each trimmed, non-empty name and value pair that CssParser.parse finds.
 */
package com.torbedor.iReader.read.Core.layout;

interface CssHandler {
    void onProperty(String name, String value);
}
