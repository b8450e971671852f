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
		String name = fileName;
		if (name != null) {
			name = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
			if (name.equals("..") || name.equals(".")) {
				name = name.replace('.', '_');
			}
		}
		return AppPaths.getBookDir() + name;
	}
}
