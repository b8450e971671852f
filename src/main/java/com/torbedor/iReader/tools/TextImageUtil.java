/*
 * Lays text out with StaticLayout at a fixed wrap width, paints it over a solid background and
 * compresses the bitmap to a PNG in the cache directory.
 */
package com.torbedor.iReader.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import com.torbedor.iReader.app.AppPaths;
import com.torbedor.iReader.util.FileUtil;

import java.io.FileOutputStream;

public final class TextImageUtil {

    // 把分享文字画成图片, 返回图片路径; 失败返回null
    public static String createImage(String text, int bgColor, int textColor, int textSize) {
        TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        int padding = textSize;
        // The wrap width is 20 times the text size. With textSize 30 that is 600 px, and padding
        // of one text size on each side makes the bitmap 660 px wide.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), paint, textSize * 20)
                .setAlignment(Layout.Alignment.ALIGN_NORMAL).build();
        Bitmap bitmap = Bitmap.createBitmap(layout.getWidth() + padding * 2, layout.getHeight() + padding * 2,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(bgColor);
        canvas.translate(padding, padding);
        layout.draw(canvas);
        // The file name is fixed, so each call overwrites the previous image.
        String path = AppPaths.getCacheDir() + "share_text.png";
        FileUtil.ensureParentDir(path);
        try (FileOutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return path;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on both success and failure, after compress has finished writing.
            bitmap.recycle();
        }
    }
}
