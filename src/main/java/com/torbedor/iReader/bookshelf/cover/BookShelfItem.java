package com.torbedor.iReader.bookshelf.cover;

import android.widget.ImageView;

import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;

public final class BookShelfItem {
    /** Row id and server book id (as BookInfo's id and bookId). */
    public int id;
    public int bookId;
    public int type;
    public int shelfPosition;
    public boolean isLocal;
    /** The book has new chapters (newchapcount), shown as a badge on the cover. */
    public boolean marked;
    public boolean hasCoverFile;
    public boolean coverUpdated;
    public String pinyin;
    public String readPosition;
    public String readPercent;
    /** Key of the decoded cover in the cover cache. */
    public String coverKey;
    public CoverStyle coverStyle;
    public int coverType;
    /** Selection mark drawn on the cover: 1 selected, 2 not selected, 3 none (not in edit mode). */
    public byte selectState;
    public boolean checked;
    public int count;
    public int index;
    public boolean selected;
    public BookItemState state;
    public int progress;
	public String name = "";
    public String filePath = "";
    public String coverPath = "";
    public String author = "";
    public String publisher = "";
    public String category = "";
    public String language = "";
    public String isbn = "";
    public long time;
    public ImageView coverView;
	
	/**
	 * coverView must be set. The drawable is updated only when it is a BookCoverDrawable.
	 */
	public final void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
        if ((this.coverView.getDrawable() instanceof BookCoverDrawable)) {
            ((BookCoverDrawable) this.coverView.getDrawable()).setCoverPath(this.coverPath);
        }
    }
	
	/**
	 * The int is narrowed to a byte. coverView's drawable must be a BookCoverDrawable, or the cast
	 * fails.
	 */
	public final void setSelectState(int alpha) {
        this.selectState = (byte) alpha;
        ((BookCoverDrawable) this.coverView.getDrawable()).updateAlpha(this.selectState);
    }
}
