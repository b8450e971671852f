package com.torbedor.iReader.bookshelf.cover;

import android.widget.ImageView;

import com.torbedor.iReader.bookshelf.ui.BookCoverDrawable;

public final class BookShelfItem {
    public byte alpha;
    public boolean checked;
    public int count;
    public int index;
    public boolean selected;
    public BookItemState state;
    public int progress;
	public String title = "";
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
	 * The int is narrowed to a byte, so 200 is stored as -56. coverView's drawable must be a
	 * BookCoverDrawable, or the cast fails.
	 */
	public final void setAlpha(int alpha) {
        this.alpha = (byte) alpha;
        ((BookCoverDrawable) this.coverView.getDrawable()).updateAlpha(this.alpha);
    }
}
