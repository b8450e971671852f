/*
 * Holds one pushed book file entry; its path is the book directory plus fileName plus ".ebk3", so
 * "abc" gives <bookdir>abc.ebk3.
 */
package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.app.AppPaths;

public final class PushFile
{

    public String fileName;
    public int type;
    public String label;

    public PushFile()
    {
    }

    public final String buildFilePath()
    {
        return (new StringBuilder(String.valueOf(AppPaths.getBookDir()))).append(fileName).append(".ebk3").toString();
    }
}
