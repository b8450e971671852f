/*
 * Tests HttpTask against an HttpServer started on a loopback address with a system-chosen port,
 * serving a small UTF-8 JSON body at /text and a 50000-byte pattern at /file. The callback runs on
 * whatever thread the task reports from and adds each (event, data) pair to a blocking queue.
 * next() lets the test thread wait up to 20 seconds for that asynchronous result. The tests expect
 * event 5 with the decoded body for a request, event 7 with the target path for a download, and
 * event 0 when nothing listens on the port.
 */
package com.torbedor.iReader.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.sun.net.httpserver.HttpServer;
import com.torbedor.iReader.app.AppUtil;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpTaskTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private HttpServer server;
    /**
     * Filled in setUp with (byte) i, so the content repeats every 256 bytes and a misplaced or
     * dropped chunk shows up in the byte comparison.
     */
    private final byte[] file = new byte[50000];
    /**
     * Written by the task's thread and read by the test thread; LinkedBlockingQueue is
     * thread-safe, which makes that hand-over work.
     */
    private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();
    private final HttpCallback callback = new HttpCallback() {
        public void onHttpEvent(int event, Object data) {
            events.add(new Object[] { event, data });
        }
    };

    @Before
    public void setUp() throws Exception {
        AppUtil.init(RuntimeEnvironment.getApplication());
        for (int i = 0; i < file.length; i++) file[i] = (byte) i;
        // Port 0 lets the system pick a free port, which url() reads back from the bound address;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The body is encoded as UTF-8 bytes, so the assertion in fetchesText also checks that the
        // task decodes the non-ASCII characters using the declared charset.
        server.createContext("/text", ex -> reply(ex, "application/json; charset=utf-8", "{\"msg\":\"书架\"}".getBytes("UTF-8")));
        server.createContext("/file", ex -> reply(ex, "application/octet-stream", file));
        server.start();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange ex, String type, byte[] body) throws java.io.IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        // Sending the exact byte count as the content length tells the client where the body ends.
        ex.sendResponseHeaders(200, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        // Closing the body stream completes the exchange; without it the client would keep waiting
        // for more data.
        out.close();
    }

    @After
    public void tearDown() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    private Object[] next() throws InterruptedException {
        // poll returns null on timeout, so a missing event fails the assertion instead of blocking
        // the test forever.
        return events.poll(20, TimeUnit.SECONDS);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    @Test
    public void fetchesText() throws Exception {
        HttpTask task = new HttpTask();
        task.setListener(callback);
        task.request(url("/text"));
        assertArrayEquals(new Object[] { 5, "{\"msg\":\"书架\"}" }, next());
    }

    @Test
    public void downloadsIntoTheGivenPath() throws Exception {
        // The books subdirectory does not exist in the fresh temporary folder, so this test also
        // requires the download to create the parent directory.
        String path = new File(dir.getRoot(), "books/a.ebk3").getPath();
        HttpTask task = new HttpTask();
        task.setListener(callback);
        task.download(url("/file"), path);
        assertArrayEquals(new Object[] { 7, path }, next());
        assertArrayEquals(file, Files.readAllBytes(new File(path).toPath()));
        // The task must not leave its .tmp file behind once the download finishes.
        assertFalse(new File(path + ".tmp").exists());
    }

    @Test
    public void reportsRefusedConnection() throws Exception {
        // Binds a free loopback port and closes it again, so nothing is listening there when the
        // task connects and the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        int port = socket.getLocalPort();
        socket.close();
        HttpTask task = new HttpTask();
        task.setListener(callback);
        task.request("http://127.0.0.1:" + port + "/text");
        assertEquals(0, next()[0]);
    }
}
