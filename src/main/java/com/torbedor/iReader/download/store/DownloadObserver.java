/*
 * Has no methods; CoverDownloadQueue keeps one in its listener field.
 */
package com.torbedor.iReader.download.store;

public interface DownloadObserver
{
}
