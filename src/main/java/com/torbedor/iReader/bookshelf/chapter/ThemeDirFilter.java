/*
 * A filename filter used only for its side effect: while the theme directory is listed, it deletes
 * each file whose name starts with "theme_" except theme_user.xml. It rejects every name, so the
 * listing is always empty.
 */
package com.torbedor.iReader.bookshelf.chapter;

import java.io.File;
import java.io.FilenameFilter;

import com.torbedor.iReader.util.FileUtil;

final class ThemeDirFilter implements FilenameFilter
{
	final InternalResourceLoader	owner;
	
	ThemeDirFilter(InternalResourceLoader owner2)
	{
		owner = owner2;
	}

	public final boolean accept(File dir, String filename)
	{
		if (filename != null && filename.startsWith("theme_") && !filename.equals("theme_user.xml"))
		{
			// The path is built as dir + "/" + filename.
			FileUtil.delete(dir + "/" + filename);			
		}
		return false;
	}
}
