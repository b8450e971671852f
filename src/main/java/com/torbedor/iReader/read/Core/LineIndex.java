package com.torbedor.iReader.read.Core;

import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.layout.Element;
import com.torbedor.iReader.read.Core.layout.ParaStyle;

import java.io.IOException;
import java.util.List;

/**
 * Chapter-keyed element lists used by layout. getCurrentIndex, getNextIndex and getPreviousIndex
 * return -1 for "no chapter", which stops or resets the controller. A null from getLines makes
 * callers fall back to getCurrentIndex.
 */
public interface LineIndex {
    /* Report the active segment key; -1 if none */
    int getCurrentIndex();
    
    int getNextIndex(int current);

    int getStartOffset(int key);
    
    int getLineCount();
    
    int getPreviousIndex(int key);
    
    int getLineLength(int key);
    
    List getPages();
    
    /* Fetch the cached entries for the segment */
    List getLines(int key);
    
    /* Return the specific line entry; null on miss */
    Element getLine(int ref, int offset);
    
    ParaStyle getSegment(int ref, int key);
    
    boolean needsLoading(int ref);
    
    void loadChapter(int ref) throws IOException;
    
    void prepareChapter(int ref) throws IOException;

    int getTotalCount();

    /* Return the heading title */
    String getChapterTitle(int index);

    boolean isEmpty();

    void load() throws IOException;
    
    float measureRange(ChapterLocation offset);
    
    ChapterNode getRange(ChapterLocation c);
    
    ChapterLocation locateByOffset(float value);

    ChapterLocation locate(int ref, boolean z, int floatValue);
}
