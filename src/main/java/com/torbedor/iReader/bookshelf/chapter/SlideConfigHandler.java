/*
 * Fills SlideConfig during a SAX parse of slide_config.xml. The resources element sets version and
 * banner; each SlideLine opens a numbered row, and each Slide inside it appends a SlideItem. While
 * parsing, it compares the stored op version with the file's version to flag a new version and
 * record items that carry a badge, before SlideConfig.loadConfig stores the new version. A Plugin
 * element named plugin_pdf registers or refreshes the PDF plugin download task with
 * AppDownloadManager and may start it.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.chaozh.iReader.one_CHANGSHENGYAO.R;
import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.bookshelf.SideLeft.SlideItem;
import com.torbedor.iReader.Component.PdfPluginInfo;
import com.torbedor.iReader.download.store.AppDownloadDao;
import com.torbedor.iReader.download.store.AppDownloadManager;
import com.torbedor.iReader.download.store.AppDownloadTask;
import com.torbedor.iReader.online.UpdateRequest;

import java.util.LinkedList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class SlideConfigHandler extends DefaultHandler {
	final SlideConfig owner;
	private LinkedList currentLine;
	/**
	 * Starts at 0 in each new handler, so the first row gets key 1 and numbering restarts on each
	 * load.
	 */
	private int lineNumber;
	
	SlideConfigHandler(SlideConfig owner_) {
		owner = owner_;
	}

	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("SlideLine")) {
			owner.slideLines.put(lineNumber, currentLine); // 从1开始
		}
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (localName.equalsIgnoreCase("resources")) {
			
			// Version and banner are read only when resources has attributes; otherwise the values
			// from an earlier load remain.
			if (attributes.getLength() > 0){
				owner.version = attributes.getValue("version");
				owner.banner = attributes.getValue("banner");
				// A missing or empty banner falls back to side_bar_top.jpg.
				if (owner.banner == null)
					owner.banner = "";
				if (owner.banner.equals(""))
					owner.banner = "side_bar_top.jpg";
			}
		}
		else if (localName.equalsIgnoreCase("SlideLine")) {
			lineNumber ++;
			currentLine = new LinkedList();
		}
		else if (localName.equalsIgnoreCase("Slide")) {
			// Attributes are looked up by these exact names; any that are absent come back as
			// null.
			SlideItem slideItem = new SlideItem(attributes.getValue("SlideName"), attributes.getValue("SlideURL"), attributes.getValue("SlideIconName"), attributes.getValue("SlideIntroduce"), attributes.getValue("SileNewIcon"));
			
			// 版本变化时标记新版本，并记录带新图标的项
			String currentVersion = OpVersionManager.getInstance().getOpVersion();
			// When the stored version differs, e.g. stored "3" and file "4", key "4" gets "1" and
			// each badged item's title gets "4", so isVersionMatch(title) holds after loadConfig
			// stores "4". These writes repeat for every Slide.
			if (!currentVersion.equals(owner.version)) {
				OpVersionManager.getInstance().setValue(owner.version, String.valueOf(1));
				if (slideItem.badgeUrl != null && !slideItem.badgeUrl.equals(""))
					OpVersionManager.getInstance().setValue(slideItem.title, owner.version);
			}
			// A Slide outside any SlideLine finds currentLine null and ends the parse with a
			// NullPointerException.
			currentLine.add(slideItem);
		}
		else if (localName.equalsIgnoreCase("Plugin")){ 
			String version =  attributes.getValue("pluginVersion");
			// Only plugin_pdf is handled; a Plugin with no pluginName throws here.
			if(attributes.getValue("pluginName").equalsIgnoreCase("plugin_pdf")){
				PdfPluginInfo item=new PdfPluginInfo(PdfPluginInfo.PDF_ID,(byte) 4,attributes.getValue("pluginShowName"));
				// A missing or non-numeric pluginVersion throws, aborting the parse and triggering
				// loadConfig's delete-and-retry.
				item.version = Float.parseFloat(version);
				item.iconResId = R.drawable.module_pdf;
				item.crc = attributes.getValue("pluginCRC");
				item.path = AppPaths.getPdfPluginPath();
				item.dir = AppPaths.getPdfPluginDir();
				UpdateRequest requestor =  new UpdateRequest();
				requestor.url = attributes.getValue("pluginURL");
				requestor.state = 0;
				requestor.filePath = PdfPluginInfo.PDF_ID;
				
				// PDF_ID is both the lookup key and the request filePath, so a later parse finds
				// this same task.
				AppDownloadTask down=AppDownloadManager.getInstance().findTask(PdfPluginInfo.PDF_ID);
				// A new task is added, and when auto-download is enabled or an update exists, it
				// is set to state 4 and started.
				if(down == null){
					down =new AppDownloadTask();
					down.request = requestor;
					down.appInfo = item;
					AppDownloadManager.getInstance().addTask(down.request, down.appInfo);
					if(PdfPluginInfo.isAutoDownloadEnabled() || item.hasUpdate()){
						// 满足条件时自动下载
						down.request.state = 4;
						AppDownloadManager.getInstance().startTask(down.request.filePath);
					}
				}else{
					// An existing task gets the fresh plugin info and URL, is set to state 4 under
					// the same condition, and is persisted, but it is not started here.
					down.appInfo = item;
					down.request.url = requestor.url;
					if(PdfPluginInfo.isAutoDownloadEnabled() || item.hasUpdate()){
						down.request.state = 4;
					}
					AppDownloadDao.updateTask(down);
				}
			}
		}
	}
}
