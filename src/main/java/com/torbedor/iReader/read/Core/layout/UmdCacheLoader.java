/*
 * Indexes a UMD book from its binary cache, running UmdBookReader to write the cache when the file
 * is absent. load opens the cache and hands it to loadIndex. For any version other than 4,
 * loadIndex deletes the file and calls load again. Otherwise it reads chapter headers and type 0
 * text elements into per-chapter lists until end of file, then closes the stream and computes each
 * chapter's startRatio. Every chapter is complete after load, so loadChapter does nothing.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.read.Core.Class.ChapterInfo;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.LayoutIndex;
import com.torbedor.iReader.read.Core.context.ReadContext;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;

public final class UmdCacheLoader extends LayoutIndex
{
	public UmdCacheLoader (ReadContext context)
	{
		super(context);
		lineIndex = new TreeMap<Integer, ChapterInfo>();
		chapters = new ArrayList<ChapterNode>();
	}
	
	@Override
	public final void load () throws IOException
	{
        String bookPath = source.getBookFile();	
		String pathName = AppPaths.getCachePath(source.getBookFile());
		
    	File cacheFile = new File(pathName + ".cache");
    	
    	// Stays -1 when an existing cache is reused; otherwise it takes the parser's compression
    	// field, and 2 is handled as failure.
    	int head_offset = -1;
    	if (!cacheFile.exists())
    	{
    		UmdBaseReader parser = new UmdBookReader(bookPath, pathName);
    		parser.writeCache();
    		head_offset = parser.compression;
    	}

        if (head_offset == 2) // 失败
        {
            if (head_offset == 2)
            {
                cacheFile.delete();
            }
        	throw new ParseException("UMD Parser Error");
        }
        else
        {
        	if (!cacheFile.exists() && cacheFile.length() <= 0)
        		throw new IOException("UMD Parser Error");
        }   	
        FileInputStream is = new FileInputStream(cacheFile);
        BufferedInputStream bis = new BufferedInputStream(is);
        DataInputStream dis = new DataInputStream(bis);
        loadIndex(dis);
	}

	@Override
	public final void loadChapter (int chapter)
	{
		//已经调用过
	}

    /**
     * Reads the whole cache in one pass, so chapters, lineIndex and totalLength are complete when
     * it returns at end of file.
     */
    private void loadIndex (DataInputStream dis) throws IOException
    {
		int index = 0;
		int length = 0;
		int type;
		ChapterInfo curInfo = null;		
		ChapterNode umdi = null;
		ArrayList lines = null;
		int start = 4;

		if (dis.readInt() != 4)		
		{
			// 如果缓存版本已经改变了，则认为之前缓存的文件都不正确
			String pathName = AppPaths.getCachePath(source.getBookFile());
	    	File cacheFile = new File(pathName + ".cache");
			if (cacheFile.exists())
				cacheFile.delete();
			// load regenerates the cache and runs loadIndex again on a fresh stream, so this call
			// just returns.
			load();
			return;
		}

		while (true)
		{
			type = dis.read();			
			switch (type)
			{
			//文件尾
			case -1:
				// source is released here; load dereferences source, so it must not be called
				// again on this object.
				source = null;
				dis.close();
				if (lineIndex.isEmpty())
					return;
				int index1 = lineIndex.lastKey();
				int start1 = lineIndex.firstKey();
				int length2 = 0;
				// Accumulates the lengths of earlier chapters, so lengths 200 and 600 give ratios
				// 0 and 0.25.
				while (start1 <= index1)
				{
				    curInfo = lineIndex.get(start1++);
				    if (curInfo != null)
				    {
	                    curInfo.startRatio = (float)length2 / totalLength;
	                    length2 += curInfo.length;
				    }
				}
				return;

            // Text elements go into the list of the most recent chapter header, so a header must
            // come before them.
            case 0:
                boolean justified = dis.readBoolean();
                long offset = dis.readLong();
                length = dis.readInt();
                TextElement2 te = new TextElement2(justified, offset, length);
                lines.add(te);
                break;
        
			//新章节
    		case 9:
    			// The list belongs to the ChapterInfo from construction, so elements read after
    			// this header land there.
    			lines = new ArrayList<>();
    			curInfo = new ChapterInfo(lines);
    			short chapterIndex = (short) dis.readInt();
    			dis.readLong();
    			index = dis.readInt();
				int extra = dis.readInt();
    			length = dis.readInt();
        		ChapterLocation loc = new ChapterLocation();
				loc.chapter = chapterIndex;
				loc.offset = 0;
				loc.length = 0;        		
    			if (length > 0)
    			{        				
    				//读id
    				byte[] b = new byte[length];
    				if (length != dis.read(b, 0, length))
    					return;
    				// Titles are decoded as UTF-16LE; an untitled chapter still gets a node with
    				// an empty name.
    				String idName = new String(b, 0, length, "UTF-16LE");
    				umdi = new ChapterNode(idName, loc, index);
    			}
    			else
    			{
    				umdi = new ChapterNode("", loc, index);
    			}
    			// The flag byte is kept as the chapter's kind. currentPos uses the same
    			// 26-bytes-plus-title header layout as the other caches, and start only tracks
    			// positions because records follow inline.
    			byte compress = dis.readByte();
    			// 章节头部之后的位置
    			int currentPos = start + length + 26;
    			int chapSize = dis.readInt();    			
    			length = dis.readInt();
    			curInfo.offset = currentPos + 8;
    			curInfo.length = length;
    			// Marked loaded at once because its elements are read from this same stream.
    			curInfo.loaded = true;
    			curInfo.kind = compress;
    			curInfo.extra = extra;
    			totalLength += length;
    			start = currentPos + chapSize; //下一章
    			if (curInfo.length > 0)
    			{
    			    lineIndex.put(new Integer(chapterIndex), curInfo);
    				chapters.add(umdi);
    			}
                break;

            default:
                break;
		}
		}
    }
}
