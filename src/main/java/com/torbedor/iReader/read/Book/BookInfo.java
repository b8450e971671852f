package com.torbedor.iReader.read.Book;

/**
 * A book on the shelf: one row of the booklist table (see data.BookShelf), plus the list and
 * sync state the cloud screens keep in memory. id is the row id, -1 while the book is not stored;
 * bookId is the server's id of an online book (0 for local files).
 */
public class BookInfo {
    public int id = -1;
    public int bookId;
    public String name;
    public String filePath;
    public int type;
    public String coverPath;
    public boolean coverUseDefault;
    public String charset;
    public String pinyin;
    public String readPosition;
    public float readPercent;
    public String readSummary;
    public long lastReadTime;
    public int readTotalTime;
    public int readZoom;
    public float readOffsetX;
    public float readOffsetY;
    public String author;
    public String isbn;
    public String publisher;
    public String publishDate;
    public String category;
    public String tags;
    public int downStatus;
    public int downTotalSize;
    public String downUrl;
    public boolean shelfCanDelete = true;
    /** shelfweight: -1000 pins the store entry ("Net_Book_Path"). */
    public int position;
    /** The inverse of shelfhide. */
    public boolean display = true;
    public int newChapterCount;
    public int autoOrder;
    public int bookStatus;
    public int copyrightFlag;
    public String extText1;
    public String extText2;
    /** ext_txt3: the name's full pinyin, for search. */
    public String searchText;

    public String charsetName;
    public int coverLockFlag;
    public String folder;
    public int lastOffset;
    public int readMode;
    public int sourceType;
    public int downloadProgress;
    public long updateTime;
    public int markCount;
    public int noteCount;
    public int syncStatus;
    public String syncTime;
    public boolean selected;

    public BookInfo() {
    }

    public BookInfo(String filePath) {
        this.filePath = filePath;
    }
}
