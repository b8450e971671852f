package com.torbedor.iReader.read.Book;

import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.data.BookShelf;
import com.torbedor.iReader.read.Core.PageLine;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.layout.Element;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;

/**
 * A book whose text the engine lays out into pages (TXT, EPUB, UMD, EBK). open() builds the
 * chapter index and text source (initReader), takes the saved position (prepare) and lays out its
 * page (gotoLocation); the reader draws a page (core.renderLine) after each layout, which sets the
 * page's end, before it turns on.
 */
public abstract class ReflowBook extends BookReader {
    protected RandomAccessFile file;
    protected ByteBuffer buffer;
    protected long fileLength;

    protected ReflowBook(String path) {
        super(path);
    }

    public abstract void initReader() throws IOException;

    @Override
    public int open() {
        sendStatus(400);
        try {
            initReader();
            prepare();
            gotoLocation(this.location);
        } catch (Exception e) {
            e.printStackTrace();
            sendStatus(isSupported() ? 402 : 403);
            return -1;
        }
        setOpened(true);
        sendStatus(401);
        return 0;
    }

    /** False for a format that no reader here can index. */
    protected boolean isSupported() {
        return true;
    }

    public int getFormatType() {
        return 0;
    }

    /** The saved reading position, else the first chapter's start. */
    public void prepare() {
        this.location = ChapterLocation.parse(this.bookInfo.readPosition);
        if (this.bookInfo.readPosition == null) {
            this.location.chapter = this.core.layoutSource.getCurrentIndex();
        }
    }

    /** Reads the chapter's elements if they are not read yet; true if it did. */
    public final boolean needsReload(int chapter) throws IOException {
        if (this.core.layoutSource.needsLoading(chapter)) {
            this.core.layoutSource.loadChapter(chapter);
            return true;
        }
        return false;
    }

    /** Lays out the page that starts at location. */
    public final void gotoLocation(ChapterLocation location) throws IOException {
        needsReload(location.chapter);
        if (location.line < 0) {
            location.line = location.offset = 0;
        }
        this.location = location;
        PageLine page = this.core.getPrimaryLine();
        page.cursor.setLocation(true, location);
        page.layoutFromStart(this.core);
    }

    /** Jumps to a share (0 to 1) of the book's text. */
    public final void gotoPercent(float percent) throws IOException {
        ChapterLocation loc = this.core.layoutSource.locateByOffset(percent);
        if (needsReload(loc.chapter)) {
            loc = this.core.layoutSource.locateByOffset(percent);
        }
        gotoLocation(loc);
    }

    /** Lays out the next page, the next chapter's first at a chapter's end; false at the book's end. */
    public final boolean nextPage() throws IOException {
        PageLine page = this.core.getPrimaryLine();
        if (page.hasRoomFor(this.core)) {
            return page.layoutNext(this.core, true);
        }
        int next = this.core.layoutSource.getNextIndex(page.cursor.getChapter(false));
        if (next == -1) {
            return false;
        }
        ChapterLocation start = new ChapterLocation();
        start.chapter = next;
        gotoLocation(start);
        return true;
    }

    /** Lays out the previous page, the previous chapter's last at a chapter's start; false at the book's start. */
    public final boolean previousPage() throws IOException {
        PageLine page = this.core.getPrimaryLine();
        if (page.hasContentBefore()) {
            return page.layoutLines(this.core, true);
        }
        int previous = this.core.layoutSource.getPreviousIndex(page.cursor.getChapter(true));
        if (previous == -1) {
            return false;
        }
        needsReload(previous);
        List lines = this.core.layoutSource.getLines(previous);
        ChapterLocation end = new ChapterLocation();
        end.chapter = previous;
        end.line = lines.size() - 1;
        end.offset = ((Element) lines.get(end.line)).getColor();
        page.cursor.setLocation(true, end);
        page.start = page.end = 0;
        return page.layoutLines(this.core, true);
    }

    /** Keeps the page's start and percent in the library; a book not yet there is added. */
    public void onPageDrag(float x, float y) {
        if (isOpened()) {
            PageLine page = this.core.getPrimaryLine();
            this.bookInfo.readPosition = page.cursor.getLocation(true).encode();
            this.bookInfo.readPercent = page.measureHeight(this.core, false);
            this.bookInfo.lastReadTime = System.currentTimeMillis();
            if (this.bookInfo.id == -1) {
                BookShelf.getInstance().insertBook(this.bookInfo);
            } else {
                BookShelf.getInstance().updateBook(this.bookInfo);
            }
        }
    }

    /** The position open() starts at; subclasses read their own paths first. */
    public ChapterLocation loadChapter(String path) {
        return this.location;
    }

    @Override
    public void close() {
        super.close();
        ImageCache.getInstance().clear();
    }
}
