/*
 * Stores a height, width and kind byte for an element, together with the UmdBaseReader that owns
 * it.
 */
package com.torbedor.iReader.read.Core.layout;

final class ElementState {

	protected int height;

	protected int width;

	protected byte kind;

	final UmdBaseReader owner;

	ElementState(UmdBaseReader umdBaseReader) {
		this.owner = umdBaseReader;
	}

}
