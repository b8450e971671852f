/*
 * Fetches a URL into a string, on the caller's thread or a new one, or into a file through
 * FileDownloadRunnable. Each entry point stores netType, urlString and callback, then calls
 * initHttpClient, then execute for the response stream, and finally release, which shuts the
 * client down and clears the callback. Events used are 0 for failures, 5 for a loaded string and 7
 * for a finished download.
 */
package com.torbedor.iReader.net;

import android.content.Context;
import android.text.TextUtils;

import com.torbedor.iReader.app.Device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 *  描述: 通过URL下载资源
 *   方式:直接下载成字符串,或写入文件
 */
public final class HttpLoader {
    private String host;
    /**
     * Read between chunks and before callbacks: when true, the read loops stop early and guarded
     * callbacks are skipped.
     */
    boolean cancelled = false;
    HttpCallback callback;
    private byte[] postData = null;
    DefaultHttpClient httpClient;
    String filePath;
    String tempFilePath;
    String urlString;
    /**
     * Default decoding for readString; execute replaces it with the charset named in the
     * response's Content-Type.
     */
    private String charset = "UTF-8";
    int netType;
    private int port;
    private URL url;

    /**
     * 解析成字符串
     * @param inputStream
     * @return
     */
    final String readString(InputStream inputStream) {
        String str = null;
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[512];
        int total = 0;
        try {
            while (true) {
                int read = inputStream.read(buffer, 0, 512);
                if ((read <= 0) || (this.cancelled)) {
                    break;
                }
                outputStream.write(buffer, 0, read);
                total += read;
            }
            if (total > 0) {
                str = new String(outputStream.toByteArray(), this.charset);
            }
            outputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }
    
    /**
     * 初始化HttpClient, 按网络类型设置代理和超时
     */
    void initHttpClient() {
        String str = this.urlString;
        this.url = null;
        HttpHost proxy;
        try {
            this.url = new URL(str);
            this.host = this.url.getHost();
            // getPort is -1 when the URL has no explicit port; that value is passed on to the
            // proxy host.
            this.port = this.url.getPort();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.httpClient = new DefaultHttpClient();
            HttpParams params = this.httpClient.getParams();
            // Net types 0, 2 and 4 share one proxy address, 9 uses another, and any other type
            // connects directly.
            if ((this.netType == 0) || (this.netType == 2) || (this.netType == 4)) {
            	proxy = new HttpHost("10.0.0.172", this.port);
            } else if (this.netType == 9){
                proxy = new HttpHost("10.0.0.200", this.port);
            } else {
            	proxy = null;
            }
            if ((proxy != null) && (!this.cancelled)) {
                params.setParameter("http.route.default-proxy", proxy);
            }
            // Connect timeout 15 s and socket read timeout 30 s, given in milliseconds.
            params.setParameter("http.connection.timeout", 15000);
            params.setParameter("http.socket.timeout", 30000);
            this.httpClient.setParams(params);
        } catch (Exception e) {
            e.printStackTrace();
            if (!this.cancelled) {
                this.callback.onHttpEvent(0, "init httpClient error!!!");
            }
        }
    }
    
    /**
     * @return InputStream
     */
    final InputStream execute() {
        try {
            URI uri = new URI(this.urlString);
            Object result;
            // A GET is sent when postData is null; the POST branch attaches no body.
            if (this.postData == null) {
                result = new HttpGet(uri);
                result = this.httpClient.execute((HttpUriRequest) result);
            } else {
                result = new HttpPost(uri);

                result = this.httpClient.execute((HttpUriRequest) result);
            }
            
            Header[] headers = ((HttpResponse) result).getAllHeaders();
            for (Header header : headers) {
                if (header.getName().equalsIgnoreCase("Content-Type")) {
                    String headerValue = header.getValue();
                    // Only the first Content-Type header is examined. For "text/html; charset=GBK"
                    // the text after the first "=" gives charset "GBK"; a value where "charset"
                    // sits at index 0 is ignored.
                    if (headerValue.indexOf("charset") > 0) {
                        this.charset = headerValue.split("=")[1];
                    }
                    break;
                }
            }
            // Only status 200 yields a stream; any other status returns null without a callback,
            // which readString turns into a null result.
            if (((HttpResponse) result).getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                result = ((HttpResponse) result).getEntity();

                return ((HttpEntity) result).getContent();
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            
            if ((!this.cancelled) && (this.callback != null)) {
                this.callback.onHttpEvent(0, "net connection error!!!");
            }
        }
        return null;
    }
    
    /**
     * 释放资源
     */
    public final void release() {
        // Nulls httpClient and callback, so initHttpClient must run again before another execute.
        // Failures, such as a second call with httpClient already null, are caught and printed.
        try {
            
            this.httpClient.clearResponseInterceptors();
            this.httpClient.getConnectionManager().closeExpiredConnections();
            this.httpClient.getConnectionManager().shutdown();
            this.httpClient = null;
            this.callback = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void loadString(Context context, String url, HttpCallback httpCallback) {
        String logMessage = "getURL:" + url;
        this.netType = Device.getNetType(context);
        this.urlString = url;
        this.callback = httpCallback;
        initHttpClient();
        try {
            InputStream is = execute();
            String str = readString(is);
            // str may be null if the request failed or returned non-200; it is still delivered as
            // event 5.
            if ((!this.cancelled) && (this.callback != null)) {
                this.callback.onHttpEvent(5, str);
            }
            if (is != null) {
                is.close();
            }
            
        } catch (IOException e) {
            e.printStackTrace();
            if ((!this.cancelled) && (this.callback != null)) {
                this.callback.onHttpEvent(0, "stream 2 string error!");
            }
        }
        release();
    }
    
    /**
     * 下载文件到本地
     * 
     * @param context
     * @param url
     * @param filePath
     * @param httpCallback
     */
    public final void downloadFile(Context context, String url, String filePath, HttpCallback httpCallback) {
        this.netType = Device.getNetType(context);

        this.urlString = url;
        this.callback = httpCallback;
        this.filePath = filePath;

        // An empty or null path fails fast with event 0 and never creates a client.
        if (TextUtils.isEmpty(this.filePath)) {
            if (!this.cancelled && this.callback != null) {
                this.callback.onHttpEvent(0, "File Path is Null error!");
            }
        } else {
            // For "book.txt" the download is staged in "book.txt.tmp" and renamed when complete.
            this.tempFilePath = (this.filePath + ".tmp");

            initHttpClient();
            // Returns immediately; the runnable performs execute, the file write and release on
            // its own thread.
            new Thread(new FileDownloadRunnable(this)).start();
        }
    }
    
    /**
     * 异步get
     * @param context
     * @param url
     * @param httpCallback
     */
    public final void loadStringAsync(Context context, String url, HttpCallback httpCallback) {
        this.netType = Device.getNetType(context);
        this.urlString = url;
        this.callback = httpCallback;
        initHttpClient();
        new Thread(new StringLoadRunnable(this)).start();
    }
}
