/*
 * Orders bookmarks by comparing, as strings, the book id with the position appended to it.
 */
package com.torbedor.iReader.cloud;

import com.torbedor.iReader.read.Book.BookMark;

import java.util.Comparator;

final class ChapterComparator implements Comparator {
	@Override
	public final int compare(Object obj1, Object obj2) {
		BookMark mark1 = (BookMark) obj1;
		BookMark mark2 = (BookMark) obj2;
		String index1 = new StringBuilder(String.valueOf(mark1.bookId)).append(
				mark1.position).toString();
		String index2 = new StringBuilder(String.valueOf(mark2.bookId)).append(
				mark2.position).toString();
		// The comparison is lexicographic on the joined text. For example, bookId 12 with position
		// 5 gives "125" and bookId 1 with position 30 gives "130", so the first sorts before the
		// second.
		return index1.compareTo(index2);
	}
}
