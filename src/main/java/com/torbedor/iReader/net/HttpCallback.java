package com.torbedor.iReader.net;

/** 事件: 0 出错, 5 收到回复(文本为String, 其它为byte[]), 7 文件下载完成(路径) */
public interface HttpCallback {
    void onHttpEvent(int event, Object data);
}
