/*
 * File-list entry built on ChapterNode that adds a path plus folder and selection flags, both
 * false until set; toString returns the display name. PARENT_DIR is one shared entry whose name
 * and path are both '..', for stepping up a directory.
 */
package com.torbedor.iReader.filelist;

import com.torbedor.iReader.read.Core.Class.ChapterNode;

public final class FileItem extends ChapterNode
{
	public static final FileItem PARENT_DIR = new FileItem("..", "..");
	String path;
	boolean folder;
	boolean selected;

	/**
	 * Entry with an empty name and a null path.
	 */
	public FileItem()
	{
		super("", null);
	}

	public FileItem(String fn, String fp)
	{
		super(fn, null);
		this.name = fn;
		this.path = fp;
		this.folder = false;
	}

	public final String getPath()
	{
		return path;
	}

	public final void setFolder(boolean folder)
	{
		this.folder = folder;
	}

	public final void setSelected(boolean select)
	{
		this.selected = select;
	}

	public final boolean isFolder()
	{
		return folder;
	}

	public final boolean isSelected()
	{
		return selected;
	}

	@Override
	public final String toString()
	{
		return name;
	}
}
