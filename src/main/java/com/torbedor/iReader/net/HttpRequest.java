/*
 * Helpers for the request runnables. They build a client that speaks http on port 80 and https on
 * port 443 with fixed timeouts, turn a map into a URL-encoded form string, and write multipart
 * parts that all share one fixed boundary. CLOSING_BOUNDARY ends a body after its last part.
 */
package com.torbedor.iReader.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.KeyStore;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 表单/文件上传请求, 由Form/Get/MultipartPostRunnable在线程中执行
 */
final class HttpRequest {
    static final String BOUNDARY = "---------------------------7dc3342271896";
    static final String CLOSING_BOUNDARY = "--" + BOUNDARY + "--\r\n";
    HttpCallback callback;

    // http直连, https经TlsSocketFactory用系统证书校验
    final HttpClient getHttpClient() throws Exception {
        KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
        // Loading with nulls leaves the key store empty; the empty store is what TlsSocketFactory
        // receives.
        keyStore.load(null, null);
        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        registry.register(new Scheme("https", new TlsSocketFactory(this, keyStore), 443));
        HttpParams params = new BasicHttpParams();
        // 15 s to connect and 30 s between reads. The thread-safe connection manager lets one
        // client serve several threads.
        HttpConnectionParams.setConnectionTimeout(params, 15000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        return new DefaultHttpClient(new ThreadSafeClientConnManager(params, registry), params);
    }

    static String buildParams(Map params) throws IOException {
        // Gives an empty string for a null or empty map. Keys and values pass through
        // String.valueOf and are URL-encoded as UTF-8, so {q: "a b", n: 1} gives q=a+b&n=1, in the
        // map's iteration order.
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
                Map.Entry entry = (Map.Entry) it.next();
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(String.valueOf(entry.getKey()), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        return sb.toString();
    }

    static String readResponse(HttpResponse response) throws IOException {
        return EntityUtils.toString(response.getEntity(), "UTF-8");
    }

    static void writeParams(OutputStream out, Map params) throws IOException {
        // A null map writes nothing.
        if (params == null) {
            return;
        }
        for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each entry becomes one part, and its name and value are written as raw UTF-8 text
            // without URL-encoding.
            out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
        }
    }

    final void writeFile(OutputStream out, String path) throws IOException {
        // Only the file's last path segment is sent as the filename.
        out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                + new File(path).getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
        InputStream in = new FileInputStream(path);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // read gives -1 at the end of the file, which stops the loop. The stream is closed in
            // finally even when a write throws.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
    }
}
