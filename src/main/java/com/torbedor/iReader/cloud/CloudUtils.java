/*
 * Static helpers for the cloud code. They cover comparator factories that return a new instance on
 * each call, gzip packing and unpacking, query strings for book and chapter downloads, the default
 * local path of a book, and display text for sync times and percentages.
 */
package com.torbedor.iReader.cloud;

import android.text.TextUtils;
import android.text.format.DateFormat;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.util.ScreenUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public final class CloudUtils {
	/**
	 * These formatters are shared and reused on every call of formatTime and formatPercent.
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	private static SimpleDateFormat monthFormat = new SimpleDateFormat("MM");
	private static SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
	private static SimpleDateFormat yearFormat = new SimpleDateFormat("yyyy");
	private static DecimalFormat percentFormat = new DecimalFormat("0.00");

	public static Comparator bookComparator() {
		return new HighlightKeyComparator();
	}

	public static Comparator chapterComparator() {
		return new ChapterComparator();
	}

	public static Comparator bookmarkComparator() {
		return new BookOrderComparator();

	}

	public static Comparator noteComparator() {
		return new BookLastReadComparator();
	}

	/**
	 * Returns the gzip bytes, or null if writing fails. finish and close come before toByteArray
	 * so the trailer is included in the result.
	 */
	public static byte[] gzipCompress(byte[] data) {
		byte[] bytes = null;
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(bos);
			gzip.write(data);
			gzip.finish();
			gzip.close();
			bytes = bos.toByteArray();
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Reads the stream in 1 KB blocks until the end of input. Returns null if the data is not
	 * valid gzip or if reading fails.
	 */
	public static byte[] gzipDecompress(byte[] data) {
		byte[] bytes = null;
		try {
			ByteArrayInputStream bis = new ByteArrayInputStream(data);
			GZIPInputStream gzip = new GZIPInputStream(bis);
			byte[] buf = new byte[1024];
			int num = -1;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			while ((num = gzip.read(buf, 0, buf.length)) != -1) {
				bos.write(buf, 0, num);
			}
			bytes = bos.toByteArray();
			bos.flush();
			bos.close();
			gzip.close();
			bis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Returns an empty string while chapDownloadUrl is unset; otherwise it appends bid and cid.
	 * For example, bookId 7 and chapterId 3 add "&bid=7&cid=3".
	 */
	public static String buildBookParams(int bookId, int chapterId) {
		if (TextUtils.isEmpty(UrlBuilder.chapDownloadUrl)) {
			return "";
		}
		StringBuilder params = new StringBuilder();
		params.append(UrlBuilder.chapDownloadUrl);
		params.append("&").append("bid").append("=").append(bookId);
		params.append("&").append("cid").append("=").append(chapterId);
		return params.toString();
	}

	/**
	 * Returns an empty string while bookDownloadUrl is unset. startChapID and endChapID carry the
	 * same id, so (7, 3) adds "&ebk2_offset=0&bid=7&startChapID=3&endChapID=3".
	 */
	public static String buildChapterParams(int bookId, int chapterId) {
		if (TextUtils.isEmpty(UrlBuilder.bookDownloadUrl)) {
			return "";
		}
		StringBuilder params = new StringBuilder();
		params.append(UrlBuilder.bookDownloadUrl);
		params.append("&").append("ebk2_offset").append("=").append(0);
		params.append("&").append("bid").append("=").append(bookId);
		params.append("&").append("startChapID").append("=").append(chapterId);
		params.append("&").append("endChapID").append("=").append(chapterId);
		return params.toString();
	}

	/**
	 * Joins the book directory, the book name made legal as a file name and placed between the two
	 * fixed characters below, and the .ebk3 extension.
	 */
	public static String buildBookFilePath(String bookName) {
		StringBuilder sb = new StringBuilder();
		sb.append(AppPaths.getBookDir()).append("\u300a")
				.append(AppPaths.getLegalFileName(bookName)).append("\u300b")
				.append(".ebk3");
		return sb.toString();
	}

	/**
	 * Parses a millisecond time string and checks the ScreenUtil predicates in order, and the
	 * first match wins. The first three give a fixed prefix plus hours and minutes, a day before
	 * this year gives year, month and day, and anything else gives month and day. An unparseable
	 * string leaves the result empty.
	 */
	public static String formatTime(String sateTime) {
		String str = "";
		try {
			long time = Long.valueOf(sateTime);
			// The day is passed as an eight-digit yyyyMMdd number.
			int day = Integer.parseInt(DateFormat.format("yyyyMMdd",
					new Date(time)).toString());
			if (ScreenUtil.isWithinDay(day)) {
				str = "\u4eca\u5929" + timeFormat.format(time);
			} else if (ScreenUtil.isYesterday(day)) {
				str = "\u6628\u5929" + timeFormat.format(time);
			} else if (ScreenUtil.isDayBeforeYesterday(day)) {
				str = "\u524d\u5929" + timeFormat.format(time);
			} else if (ScreenUtil.isBeforeThisYear(day)) {
				str = yearFormat.format(time) + "\u5e74"
						+ monthFormat.format(time) + "\u6708"
						+ dayFormat.format(time) + "\u65e5";
			} else {
				str = monthFormat.format(time) + "\u6708"
						+ dayFormat.format(time) + "\u65e5";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * Scales a fraction to a percentage with two decimals, so 0.1234 gives "12.34"; zero returns
	 * "0.00" directly.
	 */
	public static String formatPercent(Float percentValue) {
		if (percentValue == 0) {
			return "0.00";
		}
		return percentFormat.format(percentValue * 100);
	}

	public static boolean enabled = false;
}
