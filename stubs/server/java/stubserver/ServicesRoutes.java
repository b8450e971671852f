package stubserver;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the servers of the share, location, push and barcode parts: Weibo's OAuth and
 * status API (HTTPS on 443, certificate in data/services/tls.p12, trusted through
 * stubs/truststore.jks), push registration and fetch, the page of books near a position and their
 * info, covers and files (data/services/lbs_books.tsv, books/), and the ISBN page (isbn.tsv).
 */
public final class ServicesRoutes {
    /** The statuses posted to Weibo, in order. */
    public static final List<String> statuses = Collections.synchronizedList(new ArrayList<String>());
    /** Push client id → the user it was registered for. */
    public static final Map<String, String> pushClients = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Set<String> codes = Collections.synchronizedSet(new HashSet<String>());
    private static final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private static final Map<String, Integer> downloads = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static final File dir = new File(StubServer.dataDir, "services");

    static void register() {
        startHttps();
        StubServer.route("/oauth2/authorize", r -> {
            String code = UUID.randomUUID().toString().replace("-", "");
            codes.add(code);
            r.exchange.getResponseHeaders().set("Location", r.param("redirect_uri") + "?code=" + code);
            r.reply(302, "text/html", new byte[0]);
            return true;
        });
        StubServer.route("/oauth2/access_token", r -> {
            if (!codes.remove(r.param("code"))) {
                weiboError(r, 400, "invalid_grant", 21325);
            } else {
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.add(token);
                r.json("{\"access_token\":\"" + token + "\",\"expires_in\":86400,\"remind_in\":\"86400\",\"uid\":\"" + token.hashCode() + "\"}");
            }
            return true;
        });
        StubServer.Route post = r -> {
            Map<String, String> form = r.params.containsKey("status") ? r.params : multipart(r);
            String status = form.get("status");
            if (!tokens.contains(form.get("access_token"))) {
                weiboError(r, 401, "invalid_access_token", 21332);
            } else if (status == null || status.isEmpty() || status.length() > 140) {
                weiboError(r, 400, "text too long or empty", 20012);
            } else {
                statuses.add(status);
                r.json("{\"id\":" + statuses.size() + ",\"text\":" + q(status) + "}");
            }
            return true;
        };
        StubServer.route("/2/statuses/update.json", post);
        StubServer.route("/2/statuses/upload.json", post);

        StubServer.route("/book/u/p/api.php?Act=pushRegister", r -> {
            boolean ok = !r.param("clientId").isEmpty() && !r.param("appId").isEmpty();
            if (ok) {
                pushClients.put(r.param("clientId"), r.param("usr"));
            }
            r.json("{\"Code\":" + (ok ? 0 : 1) + "}");
            return true;
        });
        StubServer.route("/book/u/p/api.php?Act=pushFetch", r -> {
            r.reply(200, "application/json; charset=utf-8", Files.readAllBytes(new File(dir, "push_fetch.json").toPath()));
            return true;
        });
        StubServer.route("/book/u/p/lbs.php", ServicesRoutes::lbs);
        try { // the nearby books' covers, where the app asks for every book's cover by its id
            for (String[] b : rows(new File(dir, "lbs_books.tsv"))) {
                StubServer.route("/i/f/jpg/100125/" + b[0] + ".jpg", r -> {
                    r.reply(200, "image/jpeg", OnlineRoutes.image("jpg", 100, 140, b[1].hashCode()));
                    return true;
                });
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StubServer.route("/book/u/p/api.php?Act=isbnBook", r -> {
            String[] book = find(new File(dir, "isbn.tsv"), r.param("isbn"));
            r.text("text/html", "<html><body>" + (book == null ? "<p>没有找到ISBN为" + r.param("isbn").replace("<", "") + "的图书</p>"
                    : "<h1>" + book[1] + "</h1><p>作者：" + book[2] + "</p><p>ISBN：" + book[0] + "</p><p>" + book[3] + "</p>") + "</body></html>");
            return true;
        });
    }

    /** action=index&pos=lat,lon,…: the books within 5 km, nearest first; action=book&bookId: its info; action=down: its file. */
    private static boolean lbs(StubServer.Request r) throws IOException {
        String action = r.param("action");
        if (action.equals("index")) {
            String[] pos = r.param("pos").split(",");
            double lat = pos.length > 1 ? Double.parseDouble(pos[0]) : 0, lon = pos.length > 1 ? Double.parseDouble(pos[1]) : 0;
            List<double[]> near = new ArrayList<>();
            List<String[]> books = rows(new File(dir, "lbs_books.tsv"));
            for (int i = 0; i < books.size(); i++) {
                double d = distance(lat, lon, Double.parseDouble(books.get(i)[5]), Double.parseDouble(books.get(i)[6]));
                if (d <= 5000) {
                    near.add(new double[] {d, i});
                }
            }
            near.sort((a, b) -> Double.compare(a[0], b[0]));
            StringBuilder page = new StringBuilder("<html><body><ul>");
            for (double[] n : near) {
                String[] b = books.get((int) n[1]);
                String json = "{\"Action\":\"location\",\"Data\":{\"Url\":\"http://lbs.reader.example/book/u/p/lbs.php?action=book&bookId=" + b[0] + "\"}}";
                page.append("<li><a href=\"#\" onclick='window.iReader.do_command(").append(q(json))
                        .append(")'>").append(b[1]).append("</a> ").append(Math.round(n[0])).append("米</li>");
            }
            r.text("text/html", page.append(near.isEmpty() ? "<p>附近还没有书友</p>" : "").append("</ul></body></html>").toString());
            return true;
        }
        String[] b = find(new File(dir, "lbs_books.tsv"), r.param("bookId"));
        if (b == null) {
            return false;
        }
        if (action.equals("book")) {
            r.json("{\"BookId\":" + b[0] + ",\"FileName\":" + q(b[1] + ".txt") + ",\"Author\":" + q(b[2]) + ",\"ChapterCount\":" + b[3]
                    + ",\"DownloadCount\":" + (Integer.parseInt(b[4]) + downloads.getOrDefault(b[0], 0)) + ",\"Summary\":" + q(b[7])
                    + ",\"Url\":\"http://lbs.reader.example/book/u/p/lbs.php?action=down&bookId=" + b[0] + "\"}");
            return true;
        }
        if (action.equals("down")) {
            downloads.merge(b[0], 1, Integer::sum);
            r.reply(200, "text/plain; charset=utf-8", Files.readAllBytes(new File(dir, "books/" + b[0] + ".txt").toPath()));
            return true;
        }
        return false;
    }

    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static List<String[]> rows(File file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static String[] find(File file, String key) throws IOException {
        for (String[] row : rows(file)) {
            if (row[0].equals(key)) {
                return row;
            }
        }
        return null;
    }

    /** The text fields of a multipart/form-data body. */
    private static Map<String, String> multipart(StubServer.Request r) {
        Map<String, String> form = new HashMap<>(r.params);
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return form;
        }
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + type.substring(type.indexOf("boundary=") + 9))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head > 0 && name > 0 && name < head && !part.substring(0, head).contains("filename=")) {
                String value = part.substring(head + 4, part.length() - 2);
                form.put(part.substring(name + 6, part.indexOf('"', name + 6)), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void weiboError(StubServer.Request r, int status, String error, int code) throws IOException {
        r.reply(status, "application/json; charset=utf-8", ("{\"error\":" + q(error) + ",\"error_code\":" + code + "}").getBytes(StandardCharsets.UTF_8));
    }

    private static String q(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n") + "\"";
    }

    /** The share hosts are https: the same routes on 443, with the stub's own certificate. */
    private static void startHttps() {
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (FileInputStream in = new FileInputStream(new File(dir, "tls.p12"))) {
                keys.load(in, "stubpass".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "stubpass".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", StubServer::serve);
            https.start();
        } catch (Exception e) {
            System.err.println("stub https on 443 not started: " + e);
        }
    }
}
