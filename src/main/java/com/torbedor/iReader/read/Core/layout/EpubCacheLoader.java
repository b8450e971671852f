/*
 * Builds a chapter index for an EPUB book from a binary cache file, running the native EpubParser
 * to produce that file when it is absent, and later decodes one chapter's layout elements on
 * demand. load reads the leading version int; for 4, readIndex walks the chapter headers, filling
 * lineIndex with each chapter's content offset and length, chapters with titled nodes, and
 * totalLength. For any other version the cache is deleted and the loop regenerates it. loadChapter
 * reopens the same file, skips to the offset readIndex recorded, and reads element records into
 * that chapter's lines, so load must run before loadChapter.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.JNI.EpubParser;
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

public final class EpubCacheLoader extends LayoutIndex
{
	/**
	 * Book path followed by a colon, reassigned on every pass of load.
	 */
	private String cacheKey;
	
	public EpubCacheLoader(ReadContext source)
	{
		super(source);
		// A sorted map lets readIndex walk chapter numbers from firstKey to lastKey when it
		// computes start ratios.
		lineIndex = new TreeMap<Integer, ChapterInfo>();
		chapters = new ArrayList<ChapterNode>();
	}
	
	@Override
	public final void load () throws IOException
	{
		String pathName = null;
	    while(true)
	    {	    
			cacheKey = source.getBookFile() + ":";
			pathName = AppPaths.getCachePath(source.getBookFile());		
			File cacheFile = new File(pathName + ".cache");
			// The native parser runs only when no cache exists; an existing cache is reused, and
			// the version check below decides whether it is kept.
			if (!cacheFile.exists())
				EpubParser.parse(source.getBookFile(), pathName);
	        // A missing or empty file right after parsing means the parser produced nothing
	        // usable, so load fails instead of looping.
	        if (!cacheFile.exists() || cacheFile.length() <= 0)
	        	throw new IOException("JNI Parser Error");
	
	        FileInputStream is = new FileInputStream(cacheFile);
	        BufferedInputStream bis = new BufferedInputStream(is);
	        DataInputStream dis = new DataInputStream(bis);
	        
	        //读取索引中...
	        if (dis.readInt() == 4)
	        {
	        	// readIndex continues from the byte right after the version int, which is why its
	        	// position tracking starts at 4.
	        	readIndex(dis);
	        	break;
	        }
	        else
	        {
		        //尝试删除缓存文件
		        pathName = AppPaths.getCachePath(source.getBookFile());
		        // Deleting the unreadable cache makes the next loop pass take the parse branch and
		        // write a fresh file.
		        cacheFile = new File(pathName + ".cache");
		        if (cacheFile.exists())
		        	cacheFile.delete();
	        }
	    }
	}

	@Override
	public final boolean needsLoading(int index)
	{
		// A chapter needs loading when it has no index entry at all or when its elements have not
		// been read yet.
		ChapterInfo ci = lineIndex.get(new Integer(index));
		return ci == null || !ci.loaded;
	}
	
	@Override
	public final void loadChapter (int chapter) throws IOException
	{
        ChapterInfo info = lineIndex.get(new Integer(chapter));
        if (info == null)
        {
        	// An unindexed chapter falls back to the current chapter's entry, and only that
        	// fallback returns early when it is already loaded; a directly found entry is re-read
        	// every time.
        	info = lineIndex.get(new Integer(getCurrentIndex()));
        	if (info == null)
        		throw new IOException("这不科学");
        	else if (info.loaded)
        		return ;  //已经加载过一次了
        }
        
        String startMessage = "Start load ChapFromCache:" + chapter;
        
        String pathName = AppPaths.getCachePath(source.getBookFile());
        
        File cacheFile = new File(pathName + ".cache");
        FileInputStream is = new FileInputStream(cacheFile);
        BufferedInputStream bis = new BufferedInputStream(is);
        DataInputStream dis = new DataInputStream(bis);
        try
        {
        // info.offset is the absolute file position of the chapter's first element record,
        // computed in readIndex, so skipping from the start of a fresh stream lands on it.
        dis.skip(info.offset);        
        
        ArrayList lines = new ArrayList<>();
        boolean readEnd = false;
        // Each record starts with a one-byte type tag and the fields after it depend on that tag,
        // so every case must consume exactly its record's bytes or all later records are misread.
        while (!readEnd)
        {
        	int type = dis.read();
        	int length = 0;
        	TextElement2 te = null;
        	TextElement b = null;
        	StyledElement se = null;
        	ParagraphStyle ps = null;
        	ParagraphElement pe = null;
        	BreakElement2 br = null;
            short flags;
            long  offset;
            
        	switch (type)
        	{
        		// End of file finishes the last chapter in the cache, which has no following
        		// header to end it.
        		case -1:
        			info.lines = lines;
        			info.loaded = true;
        			String endMessage = "loadchap complete:" + chapter;
        			readEnd = true;
        			break;
        			
        		// Text record: justify flag, long offset and int length, 13 bytes after the tag.
        		case 0:
                    boolean justify = dis.readBoolean();
        			offset = dis.readLong();
        			length = dis.readInt();
        			te = new TextElement2(justify, offset, length);
        			te.setJustified(true);
        			lines.add(te);
        			te.getColor();
        			break;  
        			    
        		// Text record with a start flag and a long offset only, 9 bytes after the tag.
        		case 1:
        			boolean start = dis.readBoolean();
					offset = dis.readLong();
					b = new TextElement(offset, start);
					lines.add(b);
					b.getColor();
					break;
					
				// Break record has no payload.
				case 4:
					br = new BreakElement2();
					lines.add(br);
					break;					
					
				// Style record: flags, offset and length, then optional fields whose presence and
				// order follow the flag bits; with no style bit it becomes a plain StyledElement
				// and nothing further is read.
				case 2:					
					flags = dis.readShort();
        			offset = dis.readLong();
        			length = dis.readInt();

        			StyleFlags sf = new StyleFlags(flags, true);
        			if (!sf.hasStyle())
        			{
						se = new StyledElement(sf, offset, length);
						lines.add(se);
						se.getColor();
						break;
        			}
        			ps = new ParagraphStyle(sf, offset, length);        				
        			if (sf.hasAlignment())
        				ps.setAlignment(dis.readByte());
        			if (sf.hasFontFace())
        			{
        				// The font face is an int length followed by that many UTF-8 bytes; a
        				// short read returns without marking the chapter loaded.
        				length = dis.readInt();
        				byte[] b1 = new byte[length];       				
        				if (length != dis.read(b1, 0, length))
        					return;
        				ps.setFontFace(new String(b1, 0, length, "utf-8"));
        			}        				
        			// OR-ing 0xFF000000 forces the alpha byte to opaque, e.g. a stored 0x336699
        			// becomes 0xFF336699.
        			if (sf.hasColor())
        				ps.setColor(0xFF000000 | dis.readInt());
        			if (sf.hasIndent())
        				ps.setIndent(0xFF000000 | dis.readInt());
        			if (sf.hasFontPath())
        			{
        				length = dis.readInt();
        				byte[] b1 = new byte[length];
        				if (length != dis.read(b1, 0, length))
        					return;
        				ps.setFontPath(new String(b1, 0, length, "utf-8"));
        			}        				
        			// Four margin bytes in top, bottom, left, right order.
        			if (sf.hasMargins())
        			{
        				ps.setTopMargin(dis.readByte());
        				ps.setBottomMargin(dis.readByte());
        				ps.setLeftMargin(dis.readByte());
        				ps.setRightMargin(dis.readByte());
        			}        				
        			if (sf.hasLineSpacing())
        				ps.setLineSpacing(dis.readByte());
        			lines.add(ps);
        			ps.getColor();
					break;
					
				// Paragraph record: flags and offset, then, each gated by its flag bit, two
				// spacing ints, an alignment byte, four margin bytes in left, right, top, bottom
				// order, and two length-prefixed UTF-8 strings.
				case 3:
					flags = dis.readShort();
					offset = dis.readLong();
        			ElementFlags ef = new ElementFlags(flags);
                	pe = new ParagraphElement(offset, ef);						
                	if (ef.isVisible())
    				{
                		pe.setSpaceBefore(dis.readInt());
                		pe.setSpaceAfter(dis.readInt());
    				}
    				if (ef.isBlock())
    					pe.setAlignment(dis.readByte());
    				if (ef.isSpaced())
    				{
    					pe.setMarginLeft(dis.readByte());
    					pe.setMarginRight(dis.readByte());
    					pe.setMarginTop(dis.readByte());
    					pe.setMarginBottom(dis.readByte());
    				}
    				if (ef.isUnderline())
    				{
    					length = dis.readInt();
    					byte[] b1 = new byte[length];
    					int l2 = dis.read(b1, 0, length);
    					if (l2 != length)
    						return;
    					pe.setTitle(new String(b1, 0, length, "utf-8"));
    				}
	                if (ef.isBold())
	                {
	                	length = dis.readInt();
	                	byte[] b2 = new byte[length];
	                	int l2 = dis.read(b2, 0, length);
	                	if (l2 != length)
	                		return;
	                	pe.setLink(new String(b2, 0, length, "utf-8"));
	                }
	                lines.add(pe);
	                pe.getColor();
					break;
					
				// The next chapter's header ends this chapter, so reading stops and the elements
				// collected so far belong to it.
				case 9:
					info.lines = lines;
					info.loaded = true;
					String doneMessage = "loadchap complete:" +  chapter;
					readEnd = true;
					break;
        	}
        }
        }
        finally
        {
        	// Closing the DataInputStream also closes the wrapped buffered and file streams, on
        	// the early returns as well.
        	dis.close();
        }
	}
	
    /**
     * Reads consecutive chapter headers, records where each chapter's element records start, then
     * gives each indexed chapter a startRatio equal to its share of totalLength that comes before
     * it.
     */
    private void readIndex (DataInputStream dis) throws IOException
    {
		int index = 0;
		int length = 0;
		ChapterInfo curInfo = new ChapterInfo(null);
		ChapterNode umdi = null;
		boolean isNewCi = false;		
		// Absolute file position of the header being read; 4 covers the version int already
		// consumed.
		int start = 4;  //版本标识
		
		while (true)
		{
			int type = dis.read();
			// Anything other than a header tag ends the scan, so skipBytes below must land exactly
			// on the next header.
			if (type == -1 || type != 9)
				break;
			
			isNewCi = false;
			
			short chapterIndex = (short) dis.readInt();
			dis.readLong();
			index = dis.readInt();
			int extra = dis.readInt();
			//id长度 4
			length = dis.readInt();
			
			ChapterLocation loc = new ChapterLocation();
			loc.chapter = chapterIndex;
			loc.offset = 0;
			loc.length = 0;
			
			if (length > 0)
			{	
				//读id
				byte[] b = new byte[length];
				// A truncated id ends indexing early, keeping the chapters indexed so far but
				// leaving their start ratios unset.
				if (length != dis.read(b, 0, length))
				    return;
				String idName = new String(b, 0, length, "utf-8");
				umdi = new ChapterNode(idName, loc, index);
				isNewCi = true;
			}
			// The header up to this flag byte is 26 bytes plus the id: tag 1, chapter 4, skipped
			// long 8, index 4, extra 4, id length 4, flag 1. With start 4 and a 10-byte id,
			// currentPos is 40.
			dis.readByte();
			// 章节头部之后的位置
			int currentPos = start + length + 26;
			//内容长度
			int chapSize = dis.readInt();
			length = dis.readInt();
			curInfo = new ChapterInfo(null);
			// Element records follow the two size ints, hence +8. chapSize counts those ints, so
			// the next header is at currentPos + chapSize and only chapSize - 8 bytes remain to
			// skip; with currentPos 40 and chapSize 108 the offset is 48 and the next header is at
			// 148.
			curInfo.offset = currentPos + 8;
			curInfo.length = length;
			curInfo.loaded = false;
			curInfo.extra = extra;
			totalLength += length;
			start = currentPos + chapSize;
			
			dis.skipBytes(chapSize - 8);
			
		    // A chapter with no content is not indexed, and its ChapterNode is not listed.
		    if (curInfo.length > 0)
		    {
				lineIndex.put(new Integer(chapterIndex), curInfo);
				if (isNewCi)
					chapters.add(umdi);				
		    }
		}
		
		if (lineIndex.isEmpty())
			return;
		int lastInde = lineIndex.lastKey();
		int llength = 0;
		// Every integer between the first and last key is visited, and gaps left by skipped empty
		// chapters come back null and add nothing. For lengths 100, 300 and 600 the ratios are 0,
		// 0.1 and 0.4.
		for (int i = lineIndex.firstKey(); i <= lastInde; ++i)
		{
		    curInfo = lineIndex.get(i);
		    if (curInfo != null)
		    {
                curInfo.startRatio = (float)llength / totalLength;
                llength += curInfo.length;
		    }
		    else
		    {
		    	String missing = "chap:" + i;
		    }
		}
    }
}
