/*
 * Serializable value holder for one slide menu entry: title, value, icon and badge image paths,
 * and an introduction text.
 */
package com.torbedor.iReader.bookshelf.SideLeft;

import java.io.Serializable;

public final class SlideItem implements Serializable {
    public String title;
    public String value;
	public String introduce;
    public String iconUrl;
    public String badgeUrl;

    /**
     * The parameter order differs from the field order: introduce comes fourth and badgeUrl fifth.
     */
    public SlideItem(String title, String value, String iconUrl,String introduce,String badgeUrl) {
    	this.introduce = introduce;
    	this.badgeUrl = badgeUrl;
        this.title = title;
        this.value = value;
        this.iconUrl = iconUrl;
    }
}
