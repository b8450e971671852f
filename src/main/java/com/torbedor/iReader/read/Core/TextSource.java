/*
 * Text access for layout: the controller calls isTextLoaded with a chapter title before each
 * build, and pages measure lines with the NativePageSource that getRenderer returns.
 */
package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.JNI.NativePageSource;
import com.torbedor.iReader.read.Core.Class.TextRange;
import com.torbedor.iReader.read.Core.layout.Element;

public interface TextSource {
    boolean isTextLoaded(String path);
    
    String getCurrentText();
    
    TextRange createPositionForText(Element p, String text, int start, int end);
    TextRange createPosition(Element p, int start, int end);
    
    NativePageSource getRenderer();
    
    int findPage(String text);

}
