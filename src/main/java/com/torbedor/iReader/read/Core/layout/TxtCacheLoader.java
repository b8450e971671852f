/*
 * Builds the complete in-memory layout of a plain-text book in one pass over a binary cache file,
 * which the native TXT parser produces when it is absent. load also copies the book's HTML file,
 * when one exists, and appends its HtmlToBinaryHandler conversion to the book's bin file; it then
 * checks the cache version and hands the stream to parseChapters. parseChapters reads chapter
 * headers and element records from the same stream, adding each element to the current chapter's
 * list. It keeps a stack of nested paragraph styles, and recordPosition stores the innermost one
 * in elementMap for each text position. Every chapter is loaded here, so loadChapter has nothing
 * left to do.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.JNI.TxtParser;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.read.Core.Class.ChapterInfo;
import com.torbedor.iReader.read.Core.Class.ChapterLocation;
import com.torbedor.iReader.read.Core.Class.ChapterNode;
import com.torbedor.iReader.read.Core.LayoutIndex;
import com.torbedor.iReader.read.Core.context.ReadContext;
import com.torbedor.iReader.util.FileUtil;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;
import java.util.TreeMap;

public final class TxtCacheLoader extends LayoutIndex
{
	/**
	 * Set only by a type 21 record; isEmpty returns it.
	 */
	private boolean finished;
    private String charset;

	public TxtCacheLoader(ReadContext context, String charset)
    {
		super(context);
        this.charset = charset;
		lineIndex = new TreeMap<Integer, ChapterInfo>();
		chapters = new ArrayList<ChapterNode>();
		// elementMap maps a packed chapter and element-position key to the innermost open style;
		// history is the stack of currently open styles.
		elementMap = new HashMap<Long, ParaStyle>();
        history = new Stack<ParaStyle>();
    }
	
	@Override
	public final boolean isEmpty ()
	{
		return finished;
	}
	
	@Override
	public final void load () throws IOException
	{
		String pathName = null;
		while (true)
		{
			pathName = AppPaths.getCachePath(source.getBookFile());
	        File cacheFile = new File(pathName + ".cache");

	        if (!cacheFile.exists())
	        {
	        	TxtParser.parse(source.getBookFile(), pathName, charset);
	
	        	cacheFile = new File(pathName + ".cache");
	        	if (!cacheFile.exists())
	        		throw new IOException("Parse TXT Error");
	        }

	        // Any failure in copying or converting the HTML is printed and ignored, so the text
	        // cache still loads.
	        try
	    	{
				String bookPath = source.getBookFile();
				String binPath = AppPaths.getBinPath(bookPath);
				String htmlPath = AppPaths.getHtmlPath(bookPath);
	    		String dstHtmlPath = AppPaths.getDstHtmlPath(bookPath);
	    		boolean isFileExit = FileUtil.exists(htmlPath);
				if (isFileExit) {
					FileUtil.copyFile(htmlPath, dstHtmlPath);
					FileOutputStream out = new FileOutputStream(binPath, true);
					DataOutputStream dos = new DataOutputStream(out);
					new HtmlToBinaryHandler().convert(dstHtmlPath, dos);
					dos.flush();
					dos.close();
				}
	    	}
	    	catch (Exception e)
	    	{
	    		e.printStackTrace();
	    	}
	        
	        FileInputStream is = new FileInputStream(cacheFile);
	        BufferedInputStream bis = new BufferedInputStream(is);
	
	        DataInputStream dis = new DataInputStream(bis);
	
	        // Only cache version 4 is parsed; any other version is deleted so the next loop pass
	        // regenerates the file.
	        if (dis.readInt() == 4)
	        {
	        	parseChapters(dis);
	        	break;
	        }
	        else
	        {
	        	cacheFile.delete();
	        }
		} 
	}
	
	@Override
	public final void loadChapter (int chapter)
	{
        // textbook has loaded well
    }
	
	/**
	 * Reads records until end of file. elements is the list that new records join: it is a
	 * detached list until the first indexed header, and each indexed header replaces it with a
	 * fresh list owned by that chapter. count always equals that list's size and gives the
	 * position recordPosition keys on.
	 */
	private void parseChapters (DataInputStream dis) throws IOException 
	{
		int chapterIndex = 0;
		int count = 0;
		// Absolute position of the current header, starting after the 4-byte version int.
		int start = 4;
		ChapterInfo info = new ChapterInfo(null);
		ArrayList elements = new ArrayList<>();
		ChapterNode ci = null;

		while (true)
		{
			int cmd = dis.read();
			if (cmd == -1)
				break;			
			
			short flags;
			long offset;
			int length;
			byte[] bb;
			String content;
			StyleFlags sf;
			
	    	switch (cmd)
	    	{
	    		case 0:
	    			boolean justify = dis.readBoolean();
					offset = dis.readLong();
					length = dis.readInt();
	            	TextElement2 te = new TextElement2(justify, offset, length);
	            	te.setJustified(false);
					elements.add(te);
					count++;
	            	break;
	    		// Same layout as the EPUB style record, except that the optional strings are
	    		// decoded with the book's charset instead of UTF-8.
	    		case 2:
	            	flags = dis.readShort();
	            	offset = dis.readLong();
	            	length = dis.readInt();
	            	sf = new StyleFlags(flags, true);
	            	if (!sf.hasStyle())
	            	{
            			elements.add(new StyledElement(sf, offset, length));
	            	}
	            	else
	            	{
	            		ParagraphStyle ps = new ParagraphStyle(sf, offset, length);
	            		if (sf.hasAlignment())
	            			ps.setAlignment(dis.readByte());
	            		if (sf.hasFontFace())
	            		{
	            			int length2 = dis.readInt();
		        			bb = new byte[length2];
		        			if (length2 != dis.read(bb, 0, length2))
		        				return;
		        			ps.setFontFace(new String(bb, 0, length2, charset));
	            		}
	            		if (sf.hasColor())
	            			ps.setColor(0xff000000 | dis.readInt());
	            		if (sf.hasIndent())
	            			ps.setIndent(0xFF000000 | dis.readInt());	            		
	            		if (sf.hasFontPath())
	            		{
	            			int length2 = dis.readInt();
		        			bb = new byte[length2];
		        			int surplus = dis.read(bb, 0, length2);
		        			if (length2 != surplus)
		        				return;
		        			ps.setFontFace(new String(bb, 0, length2, charset));
	            		}
	            		if (sf.hasMargins())
	            		{
	            			ps.setTopMargin(dis.readByte());
	            			ps.setBottomMargin(dis.readByte());
	            			ps.setLeftMargin(dis.readByte());
	            			ps.setRightMargin(dis.readByte());
	            		}
	            		if (sf.hasLineSpacing())
	            			ps.setLineSpacing(dis.readByte());	
						elements.add(ps);
	            	}						
					count++;
					break;
	    		// Style scope marker. A start flag pushes a new ParaStyle, linked through next to
	    		// the enclosing one and filled from optional fields read in fixed order by flag
	    		// bit. An end flag pops the innermost style, and Stack.pop throws
	    		// EmptyStackException if none is open.
	    		case 8:
	            	flags = dis.readShort();	            	
	            	dis.readInt();
		        	TextStyleFlags tf = new TextStyleFlags(flags);
					if (tf.isStart())
					{
						ParaStyle style = new ParaStyle(tf);
						if (tf.hasMargins())
						{
							style.setMarginLeft(dis.readByte());
							style.setMarginRight(dis.readByte());
							style.setMarginTop(dis.readByte());
							style.setMarginBottom(dis.readByte());
						}
				        if (tf.hasPadding()) 
				        {
				        	style.setPaddingLeft(dis.readByte());
							style.setPaddingRight(dis.readByte());
							style.setPaddingTop(dis.readByte());
							style.setPaddingBottom(dis.readByte());
				        }	  	
				        if (tf.hasFontSize()) 
				        	style.setFontSize(dis.readByte());
				        if (tf.isItalic()) 
				        	style.setLineHeight(dis.readByte());
					    if (tf.isUnderlined()) 
					    {
					    	style.setFlags(dis.readByte());
					    	style.setBackgroundColor(dis.readInt());
					    	style.setLineSpacing(dis.readByte());
					    }
					    if (tf.hasAlignment()) 
					    	style.setColor(dis.readInt());
					    if (tf.isLink()) 
					    	style.setTimestamp(dis.readLong());
					    if (!history.isEmpty()) 
							style.next = history.peek();
						history.push(style);
					}
					else 
						history.pop();
	            	break;
				// UTF-8 text run. Its getColor value is added to both the chapter length and
				// totalLength, and the active style is recorded for this element's position.
				case 31:
					boolean isStart = dis.readBoolean();
		        	length = dis.readInt();
		        	bb = new byte[length];
					if (length != dis.read(bb, 0, length))
						return;
			        content = new String(bb, 0, length, "utf-8");
		        	TextRun2 tr = new TextRun2(isStart, content);
					elements.add(tr);
					info.length += tr.getColor();
					totalLength += tr.getColor();
					recordPosition(chapterIndex, count);
					count++;
					break;
				// The run text is always UTF-8, while the optional strings after it use the book's
				// charset.
				case 32:
					flags = dis.readShort();
					length = dis.readInt();
					bb = new byte[length];
					int l2 = dis.read(bb, 0, length);
					if (l2 != length)
						return;
					content = new String(bb, 0, length, "utf-8");
					sf = new StyleFlags(flags, true);					
					if (!sf.hasStyle())
					{
						StyledTextRun str = new StyledTextRun(sf, content);
						elements.add(str);
						info.length += str.getColor();
						totalLength += str.getColor();
					}
					else
					{
				    	TextStyle ts = new TextStyle(sf, content);	            	
                        if (sf.hasAlignment())
                        	ts.setAlignment(dis.readByte());
                        if (sf.hasFontFace())
                        {
                        	int length2 = dis.readInt();
	            			bb = new byte[length2];
	            			if (length2 != dis.read(bb, 0, length2))
	            				return;
	            			ts.setText(new String(bb, 0, length2, charset));
                        }
                        if (sf.hasColor())
                        	ts.setColor(0xff000000 | dis.readInt());
                        if (sf.hasIndent())
                        	ts.setTextSize(0xFF000000 | dis.readInt());
                        if (sf.hasFontPath())
                        {
                        	int length2 = dis.readInt();
		        			bb = new byte[length2];		        			
		        			if (length2 != dis.read(bb, 0, length2))		        				
		        				return;
		        			ts.setText(new String(bb, 0, length2, charset));
                        }
                        if (sf.hasMargins())
                        {
                        	ts.setPaddingTop(dis.readByte());
                        	ts.setPaddingBottom(dis.readByte());
	            			ts.setPaddingLeft(dis.readByte());
	            			ts.setPaddingRight(dis.readByte());
                        }
                        if (sf.hasLineSpacing())
                        	ts.setLineSpacing(dis.readByte());
    					elements.add(ts);
    					info.length += ts.getColor();
    					totalLength += ts.getColor();
					}
					recordPosition(chapterIndex, count);
					count++;
					break;
	    		// Chapter header with the same 26-bytes-plus-title layout as the EPUB index, e.g.
	    		// start 4 and a 6-byte title give currentPos 36 and offset 44. Element records
	    		// follow inline here, so nothing is skipped and start only tracks positions.
	    		case 9:
					chapterIndex = (short) dis.readInt();
					dis.readLong();
					int index = dis.readInt();
					dis.readInt();
					int length3 = dis.readInt();
					ChapterLocation loc = new ChapterLocation();
					loc.chapter = chapterIndex;
					loc.offset = 0;
					loc.length = 0;
					if (length3 > 0)
					{						
						byte[] title = new byte[length3];
						if (length3 != dis.read(title, 0, length3))
							return;
						String name = new String(title, 0, length3, charset);
						ci = new ChapterNode(name, loc, index);
					}
					dis.readByte();
					int size = dis.readInt();
					int length4 = dis.readInt();
					// 章节头部之后的位置
					int currentPos = start + (length3 + 26);
					
					info = new ChapterInfo(null);
					info.offset = currentPos + 8;
					info.length = length4;
					info.loaded = false;
					totalLength += length4;
					start = currentPos + size;

					// Only chapters with content get an entry, and their fresh list is marked
					// loaded at once because records are read right after. After an empty chapter,
					// records keep going to the previous list.
					if (info.length > 0)
					{						
						lineIndex.put(new Integer(chapterIndex), info);
						if (ci != null)
							chapters.add(ci);
						elements = new ArrayList<>();
						info.lines = elements;
						info.loaded = true;
						count = 0;
					}		
					break;
	    		case 4:
	    			elements.add(new BreakElement2());
					recordPosition(chapterIndex, count);
					count++;
					break;
	    		// The stored value is one more than the chapter number, so 0 is ignored and 3
	    		// resumes chapter 2, adding after its existing elements.
	    		case 20:
	    			int  fileIndex = dis.readInt();
	    			if (fileIndex > 0) 
	    			{
	    				Integer tempChapterIndex = new Integer(--fileIndex);
	    				if (lineIndex.containsKey(tempChapterIndex))
	    				{
	    					elements = lineIndex.get(tempChapterIndex).lines;
	    					chapterIndex = tempChapterIndex;
	    					count = elements.size();
	    				}
	    			}  
	    			break;	    			
		    	case 21:
		    		finished = true;
		    		break;
	    		default:
	    			break;
	    	}	    		
		}
		
		if (lineIndex.isEmpty())
			return;
		int lastInde = lineIndex.lastKey();
		int llength = 0;
		// Same ratio pass as the EPUB index: lengths 100, 300 and 600 give 0, 0.1 and 0.4, and
		// missing keys are skipped.
		for (int i = lineIndex.firstKey(); i <= lastInde; ++i)
		{
		    ChapterInfo curInfo = lineIndex.get(i);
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

	/**
	 * key = (chapterIndex<<32) + lineIndex
	 */
	private void recordPosition (int chapterInde, int line) 
	{
		// Elements outside any style scope get no entry. Chapter 2, element 5 packs to 2 × 2^32 +
		// 5 = 8589934597.
		if (!history.isEmpty())
			elementMap.put(((long)chapterInde << 32) + line, history.peek());
	}
}
