package com.torbedor.iReader.online.download;

public interface IndexListener
{

    public abstract void onIndexChanged(int i);
}
