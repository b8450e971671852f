package com.torbedor.iReader.bookshelf.head;

/** What a tapped header message asks the shelf to do. */
public interface HeadMsgListener {
    /** Run the message's json action (type 0). */
    void onDispatch(HeadMsg msg);

    /** Open the message's url in the web view (types 2, 3). */
    void onOpenMsg(HeadMsg msg);

    /** Open a store page at a tab position and page (-1 none). */
    void onOpenUrl(String url, int position, int page);
}
