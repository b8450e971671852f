/*
 * Runs one HTTP GET, POST or file download on a new thread and reports the outcome through
 * HttpCallback.onHttpEvent. Event 0 carries an error message, 5 carries the body and 7 carries the
 * saved file path. request, post, postGzip and download all go through start, which stores the
 * url, body and path in fields and starts a LoadTaskRunnable on this task. prepare must run before
 * process, because process reads the HttpLoader that prepare creates. cancel may be called from
 * any thread: it sets a volatile flag that the worker checks and aborts the request in flight.
 */
package com.torbedor.iReader.net;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.util.FileUtil;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;

/**
 * 在工作线程上执行一次GET/POST或下载, 结果通过HttpCallback报告
 */
public final class HttpTask {
    private HttpCallback listener;
    private Object tag;
    /**
     * Headers stay set for every later request made through this task, because nothing here
     * removes them. The Content-Encoding header that postGzip adds is one of them.
     */
    private final HashMap<String, String> headers = new HashMap<String, String>();
    private String url;
    private byte[] body;
    private String path;
    /**
     * Written on the caller's thread and read by the worker, hence volatile. Once set, it silences
     * fail and the body event and stops the copy loop in save.
     */
    private volatile boolean cancelled;
    /**
     * Published by the worker so that cancel, running on another thread, can abort the request in
     * flight.
     */
    private volatile HttpRequestBase request;
    private HttpLoader loader;

    public final void setListener(HttpCallback listener) {
        this.listener = listener;
    }

    public final void setTag(Object tag) {
        this.tag = tag;
    }

    public final Object getTag() {
        return this.tag;
    }

    public final void setHeader(String name, String value) {
        this.headers.put(name, value);
    }

    public final void request(String url) {
        start(url, null, null);
    }

    public final void post(String url, byte[] data) {
        start(url, data, null);
    }

    // data已是gzip压缩过的
    public final void postGzip(String url, byte[] data) {
        setHeader("Content-Encoding", "gzip");
        start(url, data, null);
    }

    // 先写入path.tmp, 完成后改名为path, 事件7带path
    public final void download(String url, String path) {
        start(url, null, path);
    }

    public final void cancel() {
        // The flag is set before abort, so any exception that the abort causes in the worker
        // reaches fail while cancelled is already true, and no event is sent.
        this.cancelled = true;
        HttpRequestBase r = this.request;
        if (r != null) {
            r.abort();
        }
    }

    public final void close() {
        cancel();
        // loader stays null until prepare has run, so closing a task that never started only
        // cancels it.
        if (this.loader != null) {
            this.loader.release();
        }
    }

    private void start(String url, byte[] data, String path) {
        this.url = url;
        this.body = data;
        this.path = path;
        // Cleared so that a task cancelled earlier can be reused. Each call starts its own thread,
        // and a second call while one is running overwrites the fields that thread reads.
        this.cancelled = false;
        new Thread(new LoadTaskRunnable(this, (byte) 0)).start();
    }

    // 按网络类型设置代理和超时(HttpLoader)
    final void prepare() {
        this.loader = new HttpLoader();
        this.loader.urlString = this.url;
        this.loader.netType = Device.getNetType();
        this.loader.callback = this.listener;
        this.loader.initHttpClient();
    }

    final void process() {
        HttpLoader loader = this.loader;
        // Returns with no event when the client could not be built or the task was cancelled
        // before sending.
        if (loader.httpClient == null || this.cancelled) {
            return;
        }
        HttpResponse response;
        try {
            if (this.body == null) {
                this.request = new HttpGet(this.url);
            } else {
                HttpPost post = new HttpPost(this.url);
                // This Content-Type is set before the caller's headers, so a Content-Type given
                // through setHeader replaces it.
                post.setHeader("Content-Type", "application/x-www-form-urlencoded");
                post.setEntity(new ByteArrayEntity(this.body));
                this.request = post;
            }
            for (Map.Entry<String, String> header : this.headers.entrySet()) {
                this.request.setHeader(header.getKey(), header.getValue());
            }
            response = loader.httpClient.execute(this.request);
        } catch (Exception e) {
            // Any failure while building or executing the request, including one caused by abort,
            // is reported here as event 0.
            fail("net connection error!!!");
            loader.release();
            return;
        }
        try {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            // Only 200 counts as success. A 206 reply, for example, is reported as "http status
            // 206".
            if (status != 200) {
                fail("http status " + status);
            } else if (this.path != null) {
                save(entity.getContent());
            } else {
                byte[] data = EntityUtils.toByteArray(entity);
                Header header = entity.getContentType();
                // Without a Content-Type header the type is empty, so the body is passed on as raw
                // bytes.
                String type = header == null ? "" : header.getValue().toLowerCase();
                Object result = data;
                if (type.startsWith("text/") || type.contains("json") || type.contains("xml")) {
                    int i = type.indexOf("charset=");
                    // The charset is the lowercased text after "charset=". For example,
                    // "text/html; charset=gbk" decodes as gbk, and "application/json" with no
                    // charset decodes as UTF-8.
                    result = new String(data, i < 0 ? "UTF-8" : type.substring(i + 8).trim());
                }
                if (!this.cancelled && this.listener != null) {
                    this.listener.onHttpEvent(5, result);
                }
            }
        } catch (Exception e) {
            fail("recv body error");
        }
        loader.release();
    }

    private void save(InputStream in) throws Exception {
        String tmp = this.path + ".tmp";
        FileUtil.ensureParentDir(tmp);
        FileOutputStream out = new FileOutputStream(tmp);
        try {
            byte[] buffer = new byte[8192];
            int n;
            // cancelled is checked before each read, so a cancel stops the copy within one 8 KB
            // buffer.
            while (!this.cancelled && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        // A cancelled download deletes its partial temp file and sends nothing. A completed one
        // reaches path only through the rename.
        if (this.cancelled) {
            FileUtil.delete(tmp);
        } else if (FileUtil.renameFile(tmp, this.path)) {
            if (this.listener != null) {
                this.listener.onHttpEvent(7, this.path);
            }
        } else {
            fail("rename error");
        }
    }

    private void fail(String message) {
        if (!this.cancelled && this.listener != null) {
            this.listener.onHttpEvent(0, message);
        }
    }
}
