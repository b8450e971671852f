/*
 * Static helpers. They convert display units using the current density and build day codes as
 * year*10000+month*100+day integers to compare with the clock. They also check text, read
 * little-endian numbers, inflate zlib data, and decrypt AES with an MD5-derived key. Finally, they
 * save byte arrays and load classes from a dex or jar file. The two public fields are shared by
 * every caller, and no method keeps state between calls.
 */
package com.torbedor.iReader.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.util.TypedValue;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import dalvik.system.DexClassLoader;

public final class ScreenUtil {
    /**
     * A single Date created when the class initialises and shared by all callers.
     */
    public static final Date backupTime = new Date();
    /**
     * SimpleDateFormat keeps internal parse state, so concurrent users of this shared instance
     * need their own synchronisation.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public static int dipToPixel(Context context, float dip) {
        // Adding 0.5 before the cast rounds positive results to the nearest pixel: 3 dip at
        // density 1.5 is 4.5, and 4.5 plus 0.5 truncates to 5.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    // 以英寸给出的尺寸换算成像素
    public static float scaleToPx(Context context, float inches) {
        // applyDimension multiplies inches by the display's xdpi, so 0.5 inch at xdpi 320 gives
        // 160.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_IN, inches, context.getResources().getDisplayMetrics());
    }

    // 高清页面按屏幕密度相对xhdpi放大
    public static int scaleSize(int size) {
        // Density 2 leaves size unchanged. At density 3, 100 becomes 150, and at 1.5 it becomes
        // 75. System resources are used, so no Context is needed.
        return (int) (size * Resources.getSystem().getDisplayMetrics().density / 2f);
    }

    public static BitmapFactory.Options getScreenScale() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the target density is filled in; the other decode options keep their defaults.
        options.inTargetDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
        return options;
    }

    // 书架每格宽度
    public static int getCellWidth(Context context) {
        return dipToPixel(context, 100);
    }

    public static int getDistance(Point from, Point to) {
        // Only the horizontal gap counts: (0,0) to (-30,90) gives 30.
        return Math.abs(to.x - from.x);
    }

    public static float getSlope(Point from, Point to) {
        // dx is divided by dy in float arithmetic. Equal y values give an infinity, or NaN when x
        // also matches, instead of throwing.
        return (float) (to.x - from.x) / (to.y - from.y);
    }

    public static void overrideTransition(Activity activity, int enterAnim, int exitAnim) {
        activity.overridePendingTransition(enterAnim, exitAnim);
    }

    public static int indexOfValue(Context context, int arrayId, String value) {
        // Returns -1 when the value is absent. equals is used, so case and whitespace must match
        // exactly.
        return Arrays.asList(context.getResources().getStringArray(arrayId)).indexOf(value);
    }

    public static String getArrayItem(Context context, int arrayId, int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(arrayId)[index];
    }

    // 日期码 yyyyMMdd
    private static int dayCode(int offsetDays) {
        Calendar c = Calendar.getInstance();
        // Calendar.add carries across month and year ends, so -1 on a month's first day lands on
        // the previous month's last day.
        c.add(Calendar.DATE, offsetDays);
        // MONTH is zero-based, hence the +1. Year Y, month index M and day D give
        // Y*10000+(M+1)*100+D, so codes sort in calendar order.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    public static int currentTime() {
        // Returns today's day code, not a clock time.
        return dayCode(0);
    }

    public static boolean isWithinDay(int day) {
        // Each check recomputes the code from the current clock, so a code that matched before
        // midnight stops matching after it.
        return day == dayCode(0);
    }

    public static boolean isYesterday(int day) {
        return day == dayCode(-1);
    }

    public static boolean isDayBeforeYesterday(int day) {
        return day == dayCode(-2);
    }

    public static boolean isBeforeThisYear(int day) {
        // Integer division by 10000 drops month and day, so only the years are compared.
        return day / 10000 < dayCode(0) / 10000;
    }

    public static boolean isInRange(int start, int end, int day) {
        // Both bounds are inclusive. When start is greater than end, nothing matches.
        return start <= day && day <= end;
    }

    public static String formatBookName(String name) {
        // Removes every occurrence of the two escaped characters anywhere in the name, not only at
        // the ends, and then trims surrounding whitespace.
        return name.replace("\u300a", "").replace("\u300b", "").trim();
    }

    public static boolean isCjk(char c) {
        // Checks the block of one UTF-16 unit, so characters outside the basic plane, which arrive
        // as surrogate halves, never match.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(c);
        return block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS;
    }

    // UTF-16LE文本到第一个0字符为止的字节数
    public static int stringLength(byte[] bytes) {
        // Steps over two-byte units and returns the byte offset of the first 0 0 pair: bytes 41 00
        // 00 00 give 2. Without a terminator, the whole array length comes back, and an odd
        // trailing byte is never tested.
        for (int i = 0; i + 1 < bytes.length; i += 2) {
            if (bytes[i] == 0 && bytes[i + 1] == 0) {
                return i;
            }
        }
        return bytes.length;
    }

    // 小端整数(UMD/EBK2)
    public static int readInt(RandomAccessFile file) throws IOException {
        // RandomAccessFile reads big-endian, so reversing turns file bytes 01 00 00 00 into 1.
        return Integer.reverseBytes(file.readInt());
    }

    public static short readShort(RandomAccessFile file) throws IOException {
        return Short.reverseBytes(file.readShort());
    }

    /**
     * Builds the value least significant byte first, so bytes 01 02 00 00 give 0x0201 = 513. A
     * fourth byte of 0x80 or more sets the sign bit and yields a negative int. Running out early
     * throws instead of returning a partial value.
     */
    public static int readStreamInt(InputStream in) throws IOException {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            int b = in.read();
            if (b < 0) {
                throw new IOException("EOF");
            }
            value |= b << (i * 8);
        }
        return value;
    }

    // EBK2的头部表是zlib压缩的
    public static byte[] decode(byte[] data, int length) throws IOException {
        Inflater inflater = new Inflater();
        inflater.setInput(data, 0, length);
        // Only the first length bytes of data are inflated. The output buffer starts at four times
        // that size and grows as needed.
        ByteArrayOutputStream out = new ByteArrayOutputStream(length * 4);
        byte[] buffer = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buffer);
                // A zero-byte result that needs more input or a preset dictionary means inflation
                // can't progress. The loop stops and returns what it has instead of spinning.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    break;
                }
                out.write(buffer, 0, n);
            }
        } catch (DataFormatException e) {
            // Corrupt data is rethrown as IOException, keeping only the message.
            throw new IOException(e.getMessage());
        } finally {
            // end frees the Inflater's native memory on every path, including errors.
            inflater.end();
        }
        return out.toByteArray();
    }

    // 阅读经验回复: AES/ECB, 密钥为key的MD5
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        // MD5 always yields 16 bytes, so any key string becomes an AES-128 key. data must be a
        // multiple of 16 bytes, or doFinal throws.
        byte[] k = MessageDigest.getInstance("MD5").digest(key.getBytes("UTF-8"));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(k, "AES"));
        return cipher.doFinal(data);
    }

    public static void saveToFile(Context context, byte[] data, String path) throws IOException {
        // Creates missing parent directories, then overwrites any existing file. The stream closes
        // even if the write throws.
        FileUtil.ensureParentDir(path);
        FileOutputStream out = new FileOutputStream(path);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    public static Class<?> loadClass(Context context, String jarPath, String className) throws ClassNotFoundException {
        // The optimised dex output goes to the app-private "dex" directory, and no native library
        // path is given. The app's loader is the parent, so its classes resolve first. Each call
        // makes a new loader, so repeated loads give distinct Class objects.
        DexClassLoader loader = new DexClassLoader(jarPath, context.getDir("dex", 0).getPath(), null, context.getClassLoader());
        return loader.loadClass(className);
    }
}
