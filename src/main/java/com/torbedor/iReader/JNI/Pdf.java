package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;

import com.torbedor.iReader.Component.PdfPluginInfo;


import java.io.File;

/**
 * The PDF plug-in: usable once ActivityPlugin has installed it (PluginInstallRunnable). Pages are
 * rendered by PDFBox; sizes are in PDF points (1/72 inch), a page's scale turns points to pixels.
 */
public class Pdf {
    /** The last install of the plug-in failed its check. */
    public static boolean isPlugLibError;
    private Object document; // INTERIM: pdfbox not on the class path yet
    private int pageCount;

    public static boolean isPluginAvaliable() {
        return new File(PdfPluginInfo.getInstallPath()).isFile();
    }

    /** False when the file is no readable PDF. */
    public synchronized boolean open(String path) {
        try {
            throw new java.io.IOException("INTERIM");
        } catch (Exception e) {
            return false;
        }
    }

    public final int getLastPageCount() {
        return pageCount;
    }

    /** Width and height of a page as it is shown (rotation applied). */
    public synchronized float[] getPageSize(int page) {
        throw new IllegalStateException("INTERIM");
    }

    /** The page drawn at this scale, or null when it can't be drawn. */
    public synchronized Bitmap renderPage(int page, float scale) {
        try {
            throw new IllegalStateException("INTERIM");
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void close() {
        try {
            if (document != null) {
            }
        } catch (Exception e) {
        }
        document = null;
    }
}
