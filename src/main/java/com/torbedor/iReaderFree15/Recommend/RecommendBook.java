package com.torbedor.iReaderFree15.Recommend;

/** One recommended book: its file and cover in the package, or where to download it. */
final class RecommendBook {
    String bookName;
    String bookFileName;
    String bookImageName;
    String downloadUrl;
    String bookImageUrl;
    /** 1 whole book, 0 by chapters from startChap. */
    int type;
    int startChap;
}
