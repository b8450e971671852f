package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the app's market, update and recommendation servers (market.example,
 * sys.bookapp.example, desk.reader.example), from data/market: the update check (answers "OK", or
 * the new version from update.properties when it is newer than the p3 the app sends), the market
 * page (apps.tsv; its JS calls the app's bridge window.iReader.do_command) with the apps' icons and
 * APKs (manifest-only packages made with aapt; Range resumes them), the skin and font lists
 * (components.tsv) with their zips, fonts and previews, the PDF plug-in package, the recommendation
 * zip (recommend/: json.txt, valid for 30 days from the request, its book and a cover) and the
 * install callbacks, which it keeps in {@link #callbacks}.
 */
public final class MarketRoutes {
    private static final File dir = new File(StubServer.dataDir, "market");
    private static final String HOST = "http://market.example";
    /** The update the server offers; a test may change it. */
    public static final Properties update = new Properties();
    /** "id type" of each install callback, in order. */
    public static final List<String> callbacks = Collections.synchronizedList(new ArrayList<String>());
    /** Milliseconds between the 64-byte chunks of an APK (a slow link); a test may set it. */
    public static volatile int chunkDelay;
    private static final List<String[]> apps = new ArrayList<String[]>();
    private static final List<String[]> components = new ArrayList<String[]>();

    static void register() {
        try (InputStreamReader in = new InputStreamReader(new FileInputStream(new File(dir, "update.properties")), StandardCharsets.UTF_8)) {
            update.load(in);
            apps.addAll(table("apps.tsv"));
            components.addAll(table("components.tsv"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        StubServer.route("/book/u/p/api.php?Act=softUpdate", MarketRoutes::softUpdate);
        StubServer.route("/book/u/p/api.php?Act=sideApp", MarketRoutes::page);
        StubServer.route("/book/u/p/api.php?Act=componentList", MarketRoutes::componentList);
        StubServer.route("/book/u/p/api.php?Act=shelfRecommend", MarketRoutes::recommend);
        StubServer.route("/book/u/p/api.php?Act=appCallback", r -> {
            callbacks.add(r.param("id") + " " + r.param("app_callback_type"));
            r.text("text/plain", "OK");
            return true;
        });
        for (File f : new File(dir, "apk").listFiles()) {
            StubServer.route("/market/apk/" + f.getName(), r -> send(r, Files.readAllBytes(f.toPath()), true));
        }
        for (String[] a : apps) {
            StubServer.route("/market/icon/" + a[0] + ".png", r -> send(r, OnlineRoutes.image("png", 48, 48, a[2].hashCode()), false));
        }
        for (String[] c : components) {
            StubServer.route("/market/" + (c[0].equals("2") ? "skin/" : "font/") + c[2], r -> send(r, component(c), false));
            StubServer.route("/market/preview/" + c[2] + ".jpg", r -> send(r, OnlineRoutes.image("jpg", 90, 120, c[1].hashCode()), false));
        }
        StubServer.route("/market/plugin/plugin_pdf", r -> send(r, Files.readAllBytes(new File(dir, "plugin_pdf").toPath()), false));
    }

    private static List<String[]> table(String name) throws IOException {
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                rows.add(line.split("\t"));
            }
        }
        return rows;
    }

    private static boolean softUpdate(StubServer.Request r) throws IOException {
        String offer = offer(r.param("p3"));
        if (offer == null) {
            r.text("text/plain", "OK");
        } else {
            r.json(offer);
        }
        return true;
    }

    /** The update for an app of version p3 (the app's own parameter): its info, or null when none is newer. */
    static String offer(String p3) {
        int version = Integer.parseInt(update.getProperty("version"));
        int current = p3.isEmpty() ? 0 : Integer.parseInt(p3);
        if (version <= current) {
            return null;
        }
        StringBuilder info = new StringBuilder();
        for (String line : update.getProperty("info").split("\\|")) {
            info.append(info.length() > 0 ? "," : "").append('"').append(line).append('"');
        }
        return "{\"PackageName\":\"" + update.getProperty("package") + "\",\"VesionId\":\"" + version + "\",\"FileName\":\""
                + update.getProperty("file") + "\",\"UpdateUrl\":\"" + HOST + "/market/apk/" + update.getProperty("file")
                + "\",\"Updateinfo\":[" + info + "],\"Force\":" + update.getProperty("force") + ",\"IsWIFIAuth\":"
                + update.getProperty("wifi") + "}";
    }

    /** The market page: one row per app, a download link for each, and the page's side of the bridge. */
    private static boolean page(StubServer.Request r) throws IOException {
        StringBuilder list = new StringBuilder();
        StringBuilder rows = new StringBuilder();
        for (String[] a : apps) {
            long size = new File(dir, "apk/" + a[4]).length();
            String data = "{\"AppAction\":\"apkDown\",\"Url\":\"" + HOST + "/market/apk/" + a[4] + "\",\"AppData\":{\"ShowName\":\"" + a[1]
                    + "\",\"ApkPackageName\":\"" + a[2] + "\",\"IsInstall\":\"1\",\"IconUrl\":\"" + HOST + "/market/icon/" + a[0]
                    + ".png\",\"ApkSize\":\"" + size + "B\",\"id\":\"" + a[0] + "\",\"ApkName\":\"" + a[4] + "\",\"Is2Manager\":\"1\"}}";
            list.append(list.length() > 0 ? "," : "").append("{\"packageName\":\"").append(a[2]).append("\",\"versionCode\":").append(a[3]).append('}');
            rows.append("<li id=\"").append(a[2]).append("\"><img src=\"").append(HOST).append("/market/icon/").append(a[0]).append(".png\"><b>")
                    .append(a[1]).append("</b> ").append(a[5]).append(" <a href=\"#\" data-app='").append(data)
                    .append("' onclick=\"down(this);return false;\">下载</a></li>");
        }
        r.text("text/html", "<html><head><meta charset=\"utf-8\"><title>精品推荐</title><script>"
                + "var apps=[" + list + "];var labels=['下载','下载中','下载中','等待','安装','打开'];"
                + "function cmd(a,d){return window.iReader.do_command(JSON.stringify({Action:a,Data:d}));}"
                + "function down(e){cmd('appAction',JSON.parse(e.getAttribute('data-app')));}"
                + "function send_message(t,w){var s=JSON.parse(cmd('parseApps',JSON.stringify(apps))||'[]');"
                + "for(var i=0;i<s.length;i++){document.getElementById(s[i].packageName).getElementsByTagName('a')[0].innerHTML=labels[s[i].status];}}"
                + "</script></head><body onload=\"send_message('app','update')\"><ul>" + rows + "</ul></body></html>");
        return true;
    }

    private static boolean componentList(StubServer.Request r) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String[] c : components) {
            if (c[0].equals(r.param("type"))) {
                sb.append(sb.length() > 1 ? "," : "").append("{\"name\":\"").append(c[1]).append("\",\"file\":\"").append(c[2])
                        .append("\",\"url\":\"").append(HOST).append("/market/").append(c[0].equals("2") ? "skin/" : "font/").append(c[2])
                        .append("\",\"preview\":\"").append(HOST).append("/market/preview/").append(c[2]).append(".jpg\",\"version\":").append(c[3]).append('}');
            }
        }
        r.json(sb.append(']').toString());
        return true;
    }

    /** A font file as it is, or a skin zipped from its folder. */
    private static byte[] component(String[] c) throws IOException {
        if (c[0].equals("3")) {
            return Files.readAllBytes(new File(dir, "font/" + c[2]).toPath());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (File f : new File(dir, "skin/" + c[2].replace(".zip", "")).listFiles()) {
                put(zip, f.getName(), Files.readAllBytes(f.toPath()));
            }
        }
        return out.toByteArray();
    }

    /** The recommendation package: json.txt (expdate 30 days on), the book and its cover. */
    private static boolean recommend(StubServer.Request r) throws IOException {
        String expdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000));
        String json = new String(Files.readAllBytes(new File(dir, "recommend/json.txt").toPath()), StandardCharsets.UTF_8).replace("EXPDATE", expdate);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            put(zip, "json.txt", json.getBytes(StandardCharsets.UTF_8));
            put(zip, "cover.jpg", OnlineRoutes.image("jpg", 120, 160, 0x7a5230));
            put(zip, "shuyuan.txt", Files.readAllBytes(new File(dir, "recommend/shuyuan.txt").toPath()));
        }
        r.reply(200, "application/zip", out.toByteArray());
        return true;
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** Sends data from the Range start the client asks for, in 64-byte chunks, chunkDelay ms apart (read at each chunk) if slow. */
    private static boolean send(StubServer.Request r, byte[] data, boolean slow) throws IOException {
        String range = r.exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.startsWith("bytes=") ? Integer.parseInt(range.substring(6, range.indexOf('-'))) : 0;
        if (from > 0) {
            r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
        }
        r.exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
        r.exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
        try (OutputStream out = r.exchange.getResponseBody()) {
            for (int i = from; i < data.length; i += 64) {
                out.write(data, i, Math.min(64, data.length - i));
                out.flush();
                if (slow && chunkDelay > 0) {
                    Thread.sleep(chunkDelay);
                }
            }
        } catch (IOException | InterruptedException e) {
            // the app paused the download
        }
        return true;
    }
}
