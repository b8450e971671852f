/*
 * Chooses whether a book opened from the shelf is animated; taps pass Animation.
 */
package com.torbedor.iReader.bookshelf.ui;

enum ItemAnimationType {
	NONE,
	Animation
}
