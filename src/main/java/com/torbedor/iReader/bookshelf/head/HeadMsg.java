package com.torbedor.iReader.bookshelf.head;

import java.io.Serializable;

/**
 * A shelf header message: type 0 runs its json action, 2/3 open its url in the web view, any other
 * opens the store page url at tab position and page (both 1-based, page 0 none). enabled "Y"
 * messages are removed once opened.
 */
public final class HeadMsg implements Serializable {
    private static final long serialVersionUID = 1L;
    String id;
    int type;
    String title;
    String url;
    String date;
    int position;
    int page;
    public String enabled;
    public String json;

    /** The defaults of a message that names only its title and url. */
    public final void prepare() {
        type = 1;
        position = 1;
        page = 0;
        enabled = "N";
        json = "";
    }

    public final String getId() {
        return id;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final int getType() {
        return type;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setDate(String date) {
        this.date = date;
    }

    public final int getPosition() {
        return position;
    }

    public final int getPage() {
        return page;
    }
}
