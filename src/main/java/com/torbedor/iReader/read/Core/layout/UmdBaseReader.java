/*
 * Parses the metadata tags at the head of a book file into UmdInfo fields and reader state.
 * parseTag runs with the shared file positioned just after a tag header. Each listed case reads or
 * skips that tag's payload, while unknown types return false without moving the file pointer. The
 * compression, textLength, chunkSize and resource values set here steer how UmdBookReader later
 * reads the content blocks.
 */
package com.torbedor.iReader.read.Core.layout;

import com.torbedor.iReader.util.ScreenUtil;

import java.io.IOException;
import java.io.RandomAccessFile;

public abstract class UmdBaseReader extends CacheFile {
    protected UmdInfo info;
    protected ElementState resource;
    protected int textLength;
    
    protected int chunkSize;
    protected int compression;

    protected UmdBaseReader(String s, String s1) {
        super(s, s1);
        // Stays -1 until a tag 1 is read; UmdBookReader compares it with 1.
        compression = -1;
    }

    private static String readUtf16(RandomAccessFile file, int length) {
        byte[] arr;
        int len;
        String result;
        // A length of zero or less reads nothing and returns an empty string.
        if (length <= 0) {
            return "";
        }
        arr = new byte[length];
        try{
            len = file.read(arr, 0, length);
            if (len <= 0) {
                return "";
            }
            // Only the bytes actually read are decoded; an odd byte count leaves a lone trailing
            // byte, which the decoder replaces.
            result = new String(arr, 0, len, "UTF-16LE");
        }
        catch (IOException e){
            e.printStackTrace();
            result = "";
        }
        return result;
    }

    protected final boolean parseTag(short tagType, int len) throws IOException {
        boolean isTag = true;
        // UmdInfo is created on the first tag, so info stays null until parseTag runs.
        if (info == null){
            info = new UmdInfo(this);
        }
        
        switch (tagType){
            case 1:
                // The byte is masked to 0 to 255, so an end-of-file -1 becomes 255.
                this.compression = 255 & this.file.read();
                this.file.skipBytes(2);
                break;
            case 2:
                this.info.title = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 3:
                this.info.author = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 4:
                this.info.year = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 5:
                this.info.publisher = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 6:
                this.info.date = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 7:
                this.info.genre = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 8:
                this.info.copyright = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 9:
                this.info.description = UmdBaseReader.readUtf16(this.file, len);
                break;
            case 10:
                // The value is read only to move past it and is then discarded.
                ScreenUtil.readInt(this.file);
                break;
            case 14:
                this.file.skipBytes(1);
                break;
            case 15:
                this.file.skipBytes(1);
                break;
            // The default sits in the middle of the switch but still catches only unlisted types;
            // its break keeps it from falling into case 11.
            default:
                isTag = false;
                break;
            case 11:
                this.textLength = ScreenUtil.readInt(this.file);
                break;
            case 12:
                this.file.skipBytes(4);
                break;
            case 129:
                this.file.skipBytes(len);
                break;
            case 130:
                this.resource = new ElementState(this);
                // Each tag 130 replaces resource, so only the last one's kind and the content
                // position recorded later are kept.
                this.resource.kind = this.file.readByte();
                this.chunkSize = ScreenUtil.readInt(this.file);
                break;
            case 131:
            case 132:
                this.chunkSize = ScreenUtil.readInt(this.file);
                break;
            case 241:
                this.file.skipBytes(16);
                break;
        }
        
        return isTag;
    }
}
