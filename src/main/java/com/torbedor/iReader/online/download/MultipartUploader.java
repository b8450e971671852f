/*
 * Builds a multipart/form-data POST body for a slice of a file and sends it through the HttpTask
 * that setParams creates. The body is a header naming the form field and file, the file bytes, and
 * a closing boundary line. Replies go to ChunkUploadListener, which receives this object and can
 * reach its package fields and listener. setParams must run first; each successful start
 * increments chunkCount, which moves the next read offset forward by 1024 bytes.
 */
package com.torbedor.iReader.online.download;

import com.torbedor.iReader.app.UrlBuilder;
import com.torbedor.iReader.net.HttpTask;
import com.torbedor.iReader.util.FileUtil;

import java.io.UnsupportedEncodingException;

public class MultipartUploader {
    /**
     * Set to the whole file size by setParams; used as the body length when chunkIndex is 0.
     */
    private int chunkSize;
    private String url;
    private HttpTask loader;
    private byte[] buffer;
    private String fieldName; // 域名, 和服务器约定
    String filePath;

    IndexListener listener;
    int chunkIndex;
    /**
     * Also sets the file read offset: chunkCount * 1024.
     */
    int chunkCount; // 已传块数

    // 以下是断点续传相关字段.
    boolean resumable; // 是否需要断点续传
    private int lastChunkSize; // 最后一块大小

    public final void start() {

        String customUrl = new StringBuilder(String.valueOf(UrlBuilder.build(url))).toString();

        // 生成请求头部信息.
        String boundary = "---------------------------7dc3342271896";
        // The buffer reserves exactly this many bytes for the footer that is copied in last, so
        // the value must match the footer's byte length if the boundary changes.
        int multipartEndLen = 48; // 最后一行的总长度爲48.
        String fileName = FileUtil.getFileName(filePath);

        buffer = null;
        StringBuilder builder = new StringBuilder();
        builder.append("--").append(boundary).append("\r\n");

        String contentDisposition = "Content-Disposition: form-data; name=\""
                + this.fieldName + "\"; filename=\"" + fileName + "\"\r\n";
        builder.append(contentDisposition).append(
                "Content-Type: application/octet-stream\r\n");
        builder.append("\r\n");
        byte[] headerBytes = null;
        try {
            // builder.toString().length()有可能会跟报文实际长度不一致，不要用String来计数
            headerBytes = builder.toString().getBytes("UTF-8");
        } catch (final Exception e1) {
            return;
        }

        // Default body length for chunks between the first and the last.
        int length = 1024;

        // Index 0 sends chunkSize bytes, which setParams sets to the whole file size; middle chunks
        // send 1024.
        if (chunkIndex == 0) {
            length = chunkSize;
        } else if (chunkIndex == (chunkCount + 1)) {
            length = lastChunkSize;
        }
        // 注意，body的长度有可能不是1024
        buffer = new byte[headerBytes.length + length + multipartEndLen];

        int currentPos = 0;
        // header
        System.arraycopy(headerBytes, 0, buffer, currentPos, headerBytes.length);
        currentPos += headerBytes.length;

        // 放body
        if (FileUtil.readFile(filePath, chunkCount * 1024, length, buffer, currentPos)) {
            currentPos += length;
        } else {
            // 读文件失败
            buffer = null;
            return;
        }

        // Counted before the post, so chunkCount also includes a chunk whose upload then fails.
        chunkCount++;

        // footer
        builder.setLength(0);
        builder.append("\r\n").append("--")
                .append(boundary).append("--\r\n");
        try {
            byte[] footerByte = builder.toString().getBytes("UTF-8");
            System.arraycopy(footerByte, 0, buffer, currentPos,
                    footerByte.length);
        } catch (final UnsupportedEncodingException e) {
            buffer = null;
            return;
        }

        if (buffer != null) {
            loader.setHeader("Content-Type",
                    "multipart/form-data;boundary=" + boundary);

            loader.post(customUrl, buffer);
        }
    }

    public final void setCallback(IndexListener listener) {
        this.listener = listener;
    }

    /**
     * Must run before start: it sets the file size and creates the loader that start posts
     * with.
     */
    public void setParams(String path, String url, String fieldname, boolean resume) {
        this.url = url;
        filePath = path;
        this.fieldName = fieldname;
        resumable = resume;
        // The file size is cast to int, so this length only holds for files below 2 GB.
        chunkSize = (int) FileUtil.getFileSize(filePath);

        loader = new HttpTask();
        loader.setListener(new ChunkUploadListener(this));
    }
}
