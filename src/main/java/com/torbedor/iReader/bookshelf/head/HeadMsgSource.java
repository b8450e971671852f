package com.torbedor.iReader.bookshelf.head;

import java.util.ArrayList;

/** Takes the header messages the server sent. */
public interface HeadMsgSource {
    void setMessages(ArrayList messages);
}
