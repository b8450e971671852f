package com.torbedor.iReader.lbs;

import com.torbedor.iReader.app.AppPaths;

/** A book that readers near this position have, as the location server describes it. */
public final class LbsBookInfo {
	public int bookId;
	public String fileName;
	public String author;
	public String summary;
	public int chapterCount;
	public int downloadCount;
	public String url;

	public String getFilePath() {
		return AppPaths.getBookDir() + fileName;
	}
}
