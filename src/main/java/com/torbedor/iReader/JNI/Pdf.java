package com.torbedor.iReader.JNI;

import android.graphics.Bitmap;

import com.torbedor.iReader.Component.PdfPluginInfo;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;

/**
 * The PDF plug-in: usable once ActivityPlugin has installed it (PluginInstallRunnable). Pages are
 * rendered by PDFBox; sizes are in PDF points (1/72 inch), a page's scale turns points to pixels.
 */
public class Pdf {
    /** The last install of the plug-in failed its check. */
    public static boolean isPlugLibError;
    private PDDocument document;
    private PDFRenderer renderer;
    private int pageCount;

    public static boolean isPluginAvaliable() {
        return new File(PdfPluginInfo.getInstallPath()).isFile();
    }

    /** False when the file is no readable PDF. */
    public synchronized boolean open(String path) {
        try {
            document = Loader.loadPDF(new File(path));
            renderer = new PDFRenderer(document);
            pageCount = document.getNumberOfPages();
            return pageCount > 0;
        } catch (Exception e) {
            return false;
        }
    }

    public final int getLastPageCount() {
        return pageCount;
    }

    /** Width and height of a page as it is shown (rotation applied). */
    public synchronized float[] getPageSize(int page) {
        PDPage p = document.getPage(page);
        boolean turned = p.getRotation() % 180 != 0;
        float w = p.getCropBox().getWidth();
        float h = p.getCropBox().getHeight();
        return turned ? new float[] { h, w } : new float[] { w, h };
    }

    /** The page drawn at this scale, or null when it can't be drawn. */
    public synchronized Bitmap renderPage(int page, float scale) {
        try {
            BufferedImage image = renderer.renderImage(page, scale);
            int w = image.getWidth();
            int h = image.getHeight();
            return Bitmap.createBitmap(image.getRGB(0, 0, w, h, null, 0, w), w, h, Bitmap.Config.ARGB_8888);
        } catch (Exception e) {
            return null;
        }
    }

    public synchronized void close() {
        try {
            if (document != null) {
                document.close();
            }
        } catch (Exception e) {
        }
        document = null;
    }
}
