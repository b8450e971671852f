/*
 * Runs a keyword search over a book's chapters on a background thread, starting at a given
 * chapter, element and character offset and moving forward chapter by chapter. run walks the
 * chapters, searchChapters splits each searchable element into chunks of at most 20480 characters
 * through the TextSource, and searchBlock scans a rolling buffer and passes each hit to the
 * SearchListener. The thread must be started through search, which creates that buffer. The
 * cancelled flag is checked between chapters, between chunks and between hits, and the listener
 * always gets onSearchFinish with that flag.
 */
package com.torbedor.iReader.read.search;

import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.TextRange;
import com.torbedor.iReader.read.Core.LineIndex;
import com.torbedor.iReader.read.Core.PageLayoutController;
import com.torbedor.iReader.read.Core.TextSource;
import com.torbedor.iReader.read.Core.layout.Element;

import java.util.List;

public final class SearchThread extends Thread
{
    /**
     * Static, so every SearchThread reads whichever keyword was set last by search.
     */
    public static String keyword;
    private LineIndex chapters;
    private TextSource reader;
    private int chapterIndex;
    /**
     * Element index within the current chapter; after the first chapter it restarts at 0, and it
     * is reported with each hit.
     */
    private int blockOffset;
    private int startOffset;
    private SearchListener listener;
    private boolean started;
    public boolean cancelled;
    /**
     * Keeps the last keyword.length() - 1 characters between chunks, so a match that spans two
     * chunks is still found.
     */
    private StringBuilder buffer;

    public SearchThread(PageLayoutController pageLayout, ChapterLocation location)
    {
        chapters = pageLayout.layoutSource;
        reader = pageLayout.textSource;
        chapterIndex = location.chapter;
        blockOffset = location.line;
        startOffset = location.offset;
    }

    public final void cancel()
    {
        cancelled = true;
    }

    public final void setListener(SearchListener listener)
    {
        this.listener = listener;
    }

    public final void search(String key)
    {
        // The buffer is created here rather than in the constructor, so calling start() directly
        // would leave it null for searchBlock.
        keyword = key;
        started = true;
        buffer = new StringBuilder();
        start();
    }

    @Override
    public final void run()
    {
        int totalCount;
        if (listener != null)
        {
            listener.onSearchStart();
        }
        totalCount = chapters.getTotalCount();

        // Chapter indices run up to and including getTotalCount(), and a false result from
        // searchChapters ends the search.
        while (!cancelled && chapterIndex <= totalCount)
        {
            if (!searchChapters())
            {
                break;
            }

            chapterIndex++;
            // Only the first chapter resumes from the stored element and offset; every later
            // chapter is scanned from its start.
            blockOffset = 0;
            startOffset = 0;
        }

        if (listener != null)
        {
            listener.onSearchFinish(cancelled);
        }
    }

    // Reads the elements of the current chapter in chunks of at most 20480 characters,
    // loading the chapter first when its lines are not available yet.
    @SuppressWarnings("unchecked")
    private boolean searchChapters()
    {
        int startOffset = this.startOffset;
        int chapIndex = chapterIndex;
        int firstBlock = blockOffset;
        chapterIndex = chapIndex;
        boolean result = false;

        // A null list means the chapter's lines are not available yet, which sends the method to
        // the loading branch below.
        List<Element> parts = (List<Element>)chapters.getLines(chapIndex);
        if (parts != null)
        {
            String str = "chapindex:" + chapIndex;
            int totalCount = parts.size();
            for (int partIndex = firstBlock; partIndex < totalCount; partIndex++)
            {
                this.blockOffset = partIndex;
                Element element = parts.get(partIndex);
                // Elements for which isItalic() is false are skipped, and getColor() is used as
                // the number of characters to scan.
                if (element != null && element.isItalic())
                {
                    int remaining;
                    int position;
                    // Only the first element resumes at startOffset; for example, a value of 30000
                    // with startOffset 5000 leaves 25000 characters, read as chunks of 20480 and
                    // 4520.
                    if (partIndex == firstBlock)
                    {
                        remaining = element.getColor() - startOffset;
                        position = startOffset;
                    }
                    else
                    {
                        remaining = element.getColor();
                        position = 0;
                    }

                    while (remaining > 0)
                    {
                        if (cancelled)
                        {
                            return false;
                        }

                        int size = remaining;
                        if (size > 20480)
                        {
                            size = 20480;
                        }

                        // A zero-length range ends this element even if remaining is still
                        // positive, so the loop cannot spin without advancing.
                        TextRange block = reader.createPosition(element, position, size);
                        if (block.length == 0)
                        {
                            break;
                        }

                        SearchThread.this.searchBlock(block, position);
                        // Both position and remaining advance by the range's offset plus its
                        // length, so any characters skipped before the text count as consumed.
                        position += block.length + block.offset;
                        remaining -= block.length + block.offset;
                    }
                }
            }

            result = true;
        }
        else
        {
            // Lines are loaded when needsLoading holds, and the method retried once it no longer
            // does. Otherwise, or if loading throws, false ends the whole search.
            if (chapters.needsLoading(chapterIndex))
            {
                try
                {
                    chapters.loadChapter(chapterIndex);
                    if (!chapters.needsLoading(chapterIndex))
                        result = searchChapters();
                }
                catch (Exception ignored)
                {
                    result = false;
                }
            }
        }

        return result;
    }

    // Appends the block to the carried-over text and reports every keyword hit
    // together with up to 20 characters of context.
    private boolean searchBlock(TextRange text, int offset)
    {
        int index = 0;
        int pos = 0;
        boolean result = false;
        // The value findPage gives for the carried-over text is subtracted, so hit positions
        // measured from the buffer's start map back to the chunk's position.
        int startOffset = offset - reader.findPage(buffer.toString());
        buffer.append(text.text);
        do
        {
            // A negative index is set only after indexOf finds no further match, and it ends the
            // scan.
            if (index < 0)
            {
                break;
            }

            if (cancelled)
            {
                result = false;
                return result;
            }

            int found = buffer.indexOf(keyword, index);
            int contextStart;
            // The snippet ends 20 characters after the start of the match, or at the end of the
            // buffer if that comes first.
            if (found + 20 > buffer.length())
            {
                index = buffer.length();
            }
            else
            {
                index = found + 20;
            }

            if (found < 0)
            {
                // continue in a do-while jumps to the check of while (true), so control returns to
                // the index < 0 test at the top.
                index = found;
                continue;
            }

            // The context starts 20 characters before the match, clamped to 0; for example, a
            // match at 5 in a 100-character buffer gives the snippet [0, 25), and the next scan
            // starts at 25.
            if (found - 20 >= 0)
            {
                contextStart = found - 20;
            }
            else
            {
                contextStart = 0;
            }

            int lineBreak = buffer.indexOf("\n", contextStart);
            // With no line break between the context start and the match, the snippet keeps its
            // full leading context.
            if (lineBreak > found || lineBreak < 0)
            {
                pos = reader.findPage(buffer.substring(0, contextStart));
                if (listener == null)
                {
                    continue;
                }

                listener.onSearchResult(chapterIndex, blockOffset, pos + startOffset, buffer.substring(contextStart, index));
                continue;
            }

            // A line break before the match cuts the leading context; in the example above, a
            // newline at 3 gives the snippet [4, 25).
            pos = reader.findPage(buffer.substring(0, lineBreak + 1));
            if (listener == null)
            {
                continue;
            }

            listener.onSearchResult(chapterIndex, blockOffset, pos + startOffset, buffer.substring(lineBreak + 1, index));
        }
        while (true);

        // Keep only the tail that may begin a match continuing into the next block.
        pos = buffer.length() - keyword.length() + 1;
        // For example, a 100-character buffer and a 5-character keyword give pos 96, so the last 4
        // characters are kept; a buffer shorter than the keyword is emptied.
        if (pos > 0)
        {
            buffer.delete(0, pos);
            buffer.setLength(keyword.length() - 1);
        }
        else
        {
            buffer.setLength(0);
        }

        result = true;
        return result;
    }
}
