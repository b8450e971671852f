/*
 * Plain serializable data. DownloadTask.init fills id with the file path and sets type from that
 * path, and subclasses set bookId.
 */
package com.torbedor.iReader.online;

import java.io.Serializable;

/** 下载中的书在书架上的记录: id 为书的文件路径 */
public class DownloadRecord implements Serializable {
    public String id;
    public int bookId;
    public int type;
    public int orderType;
}
