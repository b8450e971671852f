/*
 * Fills the shared book list of an InternalResourceLoader from a SAX parse of the bundled book
 * list XML. The resources element sets the list version. Each Book element starts a new
 * InternalBook, and the later BookDisplay, BookId, BookResPath and BookInstenalCoverName elements
 * set fields on it. The book is appended to owner.books when its Book element closes, so those
 * child elements must come after the Book start.
 */
package com.torbedor.iReader.bookshelf.chapter;

import com.torbedor.iReader.bookshelf.cover.InternalBook;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

final class BookListHandler extends DefaultHandler {
	/**
	 * The book being built. It is null until the first Book element, so a child element that
	 * appears before any Book throws NullPointerException and ends the parse.
	 */
	private InternalBook		currentBook;
	final InternalResourceLoader	owner;
	
	BookListHandler(InternalResourceLoader owner_) {
		owner = owner_;
	}
	
	public final void endDocument() throws SAXException {
		super.endDocument();
	}

	public final void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (localName.equals("Book")) {
			owner.books.add(currentBook);
		}
	}

	public final void startDocument() throws SAXException {
		super.startDocument();
	}

	public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		// Every element is read by its first attribute's position, not its name, so attribute
		// order in the XML matters. An element with no attributes yields null here, and
		// parseInt(null) for resources or BookDisplay then throws and ends the parse.
		String value = attributes.getValue(0);
		if (localName.equals("resources")) {
			owner.version = Integer.parseInt(value);
		}
		else if (localName.equals("Book")) {
			currentBook = new InternalBook();
			currentBook.fileName = value;
			// The optional second attribute is the flag; installBooks treats "1" as the PDF case.
			if (attributes.getLength() >= 2) {
				currentBook.flag = attributes.getValue(1);
				if (currentBook.flag.equals("1"))
					owner.selectedIds.add(currentBook.flag);
			}
		}
		else if (localName.equals("BookDisplay")) {
			currentBook.display = Integer.parseInt(value);
		}
		else if (localName.equals("BookId")) {
			currentBook.bookId = value;
		}
		else if (localName.equals("BookResPath")) {
			// The "/res/raw/" prefix lets installBooks open these paths with getResourceAsStream.
			currentBook.resPath = "/res/raw/" + value;
		}
		else if (localName.equals("BookInstenalCoverName")) {
			currentBook.coverResPath = "/res/raw/" + value;
		}
	}

	public final void startPrefixMapping(String prefix, String uri) throws SAXException {
		super.startPrefixMapping(prefix, uri);
	}
}
