package com.torbedor.iReader.online;

import java.io.Serializable;

/** 一个下载的地址、保存路径和进度; state: 0 未开始, 1 下载中, 2 暂停/出错, 3 等待, 4 完成 */
public class UpdateRequest implements Serializable {
    public String url;
    public String filePath;
    public int totalSize;
    public int state;
    public int offset;
    public int downloadedSize;
    /** 百分比 */
    public double progress;
}
