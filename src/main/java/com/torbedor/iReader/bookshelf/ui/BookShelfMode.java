/*
 * Edit mode makes taps toggle a book's stored state; Pub mode opens books.
 */
package com.torbedor.iReader.bookshelf.ui;

public enum BookShelfMode {
	Edit,
	Pub
}
