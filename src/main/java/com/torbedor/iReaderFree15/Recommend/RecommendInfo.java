package com.torbedor.iReaderFree15.Recommend;

import java.util.ArrayList;
import java.util.Date;

/** The recommendation of the last package (json.txt): what the dialog shows and what its button does. */
final class RecommendInfo {
    /** 1 picture and message, 2 cover with title, subtitle and synopsis. */
    int showType;
    /** 1 copy the packed books to the shelf, 2 download the books, 3 open skipUrl. */
    int actionType;
    String imageName;
    String imagePath;
    String imageUrl;
    String messageTitle;
    String messageSubtitle;
    String messageContent;
    String skipUrl;
    Date expDate;
    ArrayList books;
}
