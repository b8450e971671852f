package com.torbedor.iReader.online.download;

public final class HistoryItem
{

    public String url;

    public HistoryItem()
    {
    }
}
