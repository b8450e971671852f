/*
 * Holds the side-menu configuration: version, banner image name, and rows of slide items keyed by
 * row number, all filled by SlideConfigHandler from slide_config.xml. loadConfig prefers a copy in
 * the slide directory over the bundled resource, and after parsing it publishes the parsed version
 * through OpVersionManager. The static bitmap helpers resolve an icon name the same way,
 * downloaded file first and bundled resource second, and decode it through ImageCache scaled from
 * high density to the screen's density.
 */
package com.torbedor.iReader.bookshelf.chapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.AppUtil;
import com.torbedor.iReader.app.ImageCache;
import com.torbedor.iReader.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public final class SlideConfig {
	String 	version;
	private static SlideConfig						instance;
	String 	banner;
	/**
	 * Keys are Integer row numbers from 1 and values are LinkedLists of SlideItem, kept in XML
	 * order.
	 */
	LinkedHashMap	slideLines = new LinkedHashMap(); // 保持插入顺序

	private SlideConfig() {
	}
	
	public static BitmapDrawable getSlideDrawable(String iconId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Icons are treated as drawn for DENSITY_HIGH (240) and scaled to density × 160; for
		// example, density 2.0 gives a target of 320, a 4/3 scale.
		options.inDensity = DisplayMetrics.DENSITY_HIGH;
		options.inTargetDensity = (int)(AppUtil.getResources().getDisplayMetrics().density * 160);
		options.inScaled = true;
		
		String iconPath = AppPaths.getSlideDir() + iconId;
		// Falls back to the bundled copy when no downloaded icon exists.
		if (!FileUtil.exists(iconPath))
			iconPath = "/res/raw/" + iconId;
		
		Bitmap bmp = ImageCache.getInstance().getBitmap(iconPath, options);
		return new BitmapDrawable(bmp);
	}
	
	public static SlideConfig getInstance() {
		synchronized (SlideConfig.class) {
			if (instance == null) {
				instance = new SlideConfig();
			}
		}
		return instance;
	}
	
	public static Bitmap getSlideBitmap(String iconId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDensity = DisplayMetrics.DENSITY_HIGH;
		options.inTargetDensity = (int)(AppUtil.getResources().getDisplayMetrics().density * 160);
		options.inScaled = true;
		
		String iconPath = AppPaths.getSlideDir() + iconId;
		if (!FileUtil.exists(iconPath))
			iconPath = "/res/raw/" + iconId;
		
		return ImageCache.getInstance().getBitmap(iconPath, options);
	}
	
	/** The version of the side menu in use, "" before one is read. */
	public static String getSlideVersion() {
		return getInstance().version == null ? "" : getInstance().version;
	}
	
	public final String getBanner() {
		return banner;
	}
	
	public final LinkedHashMap getSlideLines() {
		// Returns the live map, which loadConfig clears and refills.
		return slideLines;
	}
	
	public final synchronized void loadConfig() {
		// Only the rows are cleared; version and banner keep their earlier values if the new file
		// lacks them.
		slideLines.clear();
		InputStream stream = null;
		String path = AppPaths.getSlideDir() + "slide_config.xml";
		File file = new File(path);
		try {
			if (!file.exists())
				stream = getClass().getResourceAsStream("/res/raw/slide_config.xml");
			else
				stream = new FileInputStream(file);
			SAXParserFactory spf = SAXParserFactory.newInstance();
			spf.setNamespaceAware(true);
			SAXParser parser = spf.newSAXParser();
			SlideConfigHandler handler = new SlideConfigHandler(this);
			parser.parse(stream, handler);
		} catch(Exception e) {
			e.printStackTrace();
			// On failure, deletes the downloaded file and reloads once from the bundled copy. If
			// the file was absent, delete returns false, so the retry stops there.
			try {
				if (file.delete())
					loadConfig();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
		// Stored after the parse because SlideConfigHandler compares the previously stored version
		// with the file's while parsing. A retried load also reaches this line inside the nested
		// call.
		OpVersionManager.getInstance().setOpVersion(version);
	}

}
