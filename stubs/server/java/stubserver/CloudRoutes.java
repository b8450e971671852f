package stubserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the app's account, cloud-shelf and reading-experience servers (ah2.books.example,
 * ah2.reader.example's bind check, icloud.reader.example, exp.books.example). Users come from
 * auto-register (one per device id p1) or Alipay login (one per Alipay id); a user binds a phone on
 * the bind page. Each user's cloud books keep what the app uploaded (gzip JSON that the app builds
 * by hand, unescaped, so it is read leniently) and are given back on download (gzip), listed and
 * deleted. Uploaded reading records give the experience figures; the upload's reply is encrypted
 * and zipped as the app reads it. The book and chapter files the book list names are the online
 * store's (/r/download).
 */
public final class CloudRoutes {
    static final String BOOK_URL = "http://ah2.reader.example/r/download?type=3";
    static final String CHAPTER_URL = "http://ah2.reader.example/r/download?type=2";

    /** A cloud book: its bookbase, and its marks and notes as sent (raw, for the hash) and as given back. */
    public static final class Book {
        public String name;
        public String position;
        public String percent;
        String marksRaw = "[]";
        String notesRaw = "[]";
        public int type;
        long updateTime;
        public final List<String> marks = new ArrayList<>();
        public final List<String> notes = new ArrayList<>();
    }

    public static final class User {
        public String name;
        String password;
        public String phone = "";
        public final Map<Integer, Book> books = new LinkedHashMap<>();
        public final List<String> records = new ArrayList<>();
        final Set<String> usedOrders = new HashSet<>();
    }

    /** Users by name, and by the id they registered with (p1, or "ali:" + Alipay id). */
    public static final Map<String, User> users = new LinkedHashMap<>();
    private static final Map<String, User> registered = new HashMap<>();
    private static final Random random = new Random();
    private static final Pattern BASE = Pattern.compile("\\{\"name\":\"(.*?)\",\"type\":(-?\\d+),\"readpostion\":\"(.*?)\","
            + "\"readpercent\":\"(.*?)\",\"bookid\":(-?\\d+)\\}", Pattern.DOTALL);
    private static final Pattern MARK = Pattern.compile("\\{\"uniquecheck\":\".*?\",\"marksummary\":\"(.*?)\",\"markpostion\":\"(.*?)\","
            + "\"markpercent\":\"(.*?)\",\"markstyle\":(-?\\d+),\"marktime\":(-?\\d+)\\}", Pattern.DOTALL);
    private static final Pattern NOTE = Pattern.compile("\\{\"uniquecheck\":\".*?\",\"style\":(-?\\d+),\"color\":(-?\\d+),\"summary\":\"(.*?)\","
            + "\"remark\":\"(.*?)\",\"positionstart\":\"(.*?)\",\"positionend\":\"(.*?)\",\"positionstartl\":(-?\\d+),\"positionendl\":(-?\\d+)\\}",
            Pattern.DOTALL);

    static void register() {
        StubServer.route("/book/u/p/api.php?Act=autoRegister", r -> login(r, r.param("p1")));
        StubServer.route("/book/u/p/api.php?Act=alipayLogin", r -> login(r, "ali:" + r.param("aliId")));
        StubServer.route("/zybook/u/p/api.php?Act=getUserUpdateStatus", r -> {
            User user = user(r);
            if (user == null) {
                return deny(r);
            }
            r.json(user.phone.isEmpty() ? "{\"status\":0,\"url\":\"http://ah2.reader.example/zybook/u/p/api.php?Act=bindPhone&usr="
                    + user.name + "\"}" : "{\"status\":1}");
            return true;
        });
        StubServer.route("/zybook/u/p/api.php?Act=bindPhone", r -> {
            User user = user(r);
            if (user == null) {
                return deny(r);
            }
            boolean ok = r.param("phone").matches("1\\d{10}");
            if (ok) {
                user.phone = r.param("phone");
            }
            r.text("text/html", "<html><body>" + (ok ? "<p>绑定成功</p>" : "<form><input type=\"hidden\" name=\"Act\" value=\"bindPhone\"/>"
                    + "<input type=\"hidden\" name=\"usr\" value=\"" + user.name + "\"/>手机号：<input name=\"phone\"/><input type=\"submit\" value=\"绑定\"/></form>")
                    + "</body></html>");
            return true;
        });
        StubServer.route("/cloud/storage/getUserBookList", CloudRoutes::bookList);
        StubServer.route("/cloud/storage/getUserDataVer", CloudRoutes::versions);
        StubServer.route("/cloud/storage/uploadData", CloudRoutes::upload);
        StubServer.route("/cloud/storage/downloadData", CloudRoutes::download);
        StubServer.route("/cloud/storage/delUserCloudBook", r -> {
            User user = user(r);
            if (user == null) {
                return deny(r);
            }
            synchronized (CloudRoutes.class) {
                for (String id : r.param("bookids").split(",")) {
                    user.books.remove(id.isEmpty() ? null : Integer.valueOf(id));
                }
            }
            r.json("{\"status\":0}");
            return true;
        });
        StubServer.route("/behavior/readExp/uploadUserReadExp", CloudRoutes::uploadExp);
        StubServer.route("/behavior/readExp/getUserReadExp", CloudRoutes::experience);
    }

    static synchronized User user(StubServer.Request r) {
        return users.get(r.param("usr"));
    }

    private static boolean deny(StubServer.Request r) throws IOException {
        r.reply(403, "text/plain", "unknown user".getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /** The user registered under key, made on first sight. */
    private static boolean login(StubServer.Request r, String key) throws IOException {
        User user;
        synchronized (CloudRoutes.class) {
            user = registered.get(key);
            if (user == null) {
                user = new User();
                user.name = "ir" + (10001 + users.size());
                user.password = String.valueOf(100000 + random.nextInt(900000));
                users.put(user.name, user);
                registered.put(key, user);
            }
        }
        r.json("{\"Status\":\"OK\",\"Data\":{\"UserName\":\"" + user.name + "\",\"Password\":\"" + user.password
                + "\",\"Rgt\":\"1\",\"Message\":\"已为您注册账号" + user.name + "\"}}");
        return true;
    }

    private static boolean bookList(StubServer.Request r) throws IOException {
        User user = user(r);
        if (user == null) {
            return deny(r);
        }
        StringBuilder json = new StringBuilder("{\"res\":{\"bookbases\":[");
        synchronized (CloudRoutes.class) {
            for (Map.Entry<Integer, Book> e : user.books.entrySet()) {
                String base = base(e.getKey(), e.getValue());
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append(base, 0, base.length() - 1)
                        .append(",\"updatetime\":").append(e.getValue().updateTime).append('}');
            }
        }
        r.json(json.append("],\"download\":").append(q(BOOK_URL)).append(",\"chapterDownload\":").append(q(CHAPTER_URL))
                .append("}}").toString());
        return true;
    }

    private static String base(int id, Book b) {
        return "{\"bookid\":" + id + ",\"type\":" + b.type + ",\"name\":" + q(b.name) + ",\"readpostion\":" + q(b.position)
                + ",\"readpercent\":" + q(b.percent) + ",\"marknum\":" + b.marks.size() + ",\"notenum\":" + b.notes.size() + "}";
    }

    /** The hash of the marks or notes as the app hashes them: the array text it sent, "000000" for none. */
    private static String md5(String raw) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((raw.equals("[]") ? "000000" : raw).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean versions(StubServer.Request r) throws IOException {
        User user = user(r);
        if (user == null) {
            return deny(r);
        }
        StringBuilder json = new StringBuilder();
        synchronized (CloudRoutes.class) {
            for (String id : r.param("bookids").split(",")) {
                Book b = id.isEmpty() ? null : user.books.get(Integer.valueOf(id));
                if (b != null) {
                    json.append(json.length() == 0 ? "" : ",").append("{\"bookid\":").append(id).append(",\"bookmarksmd5\":\"")
                            .append(md5(b.marksRaw)).append("\",\"booknotesmd5\":\"").append(md5(b.notesRaw)).append("\"}");
                }
            }
        }
        r.json("{\"res\":[" + json + "]}");
        return true;
    }

    private static boolean upload(StubServer.Request r) throws IOException {
        User user = user(r);
        if (user == null) {
            r.json("{\"status\":2,\"msg\":\"登录已失效\"}");
            return true;
        }
        String body = new String(new GZIPInputStream(new ByteArrayInputStream(r.body)).readAllBytes(), StandardCharsets.UTF_8);
        String[] parts = body.split("\\{\"bookbase\":", -1);
        synchronized (CloudRoutes.class) {
            for (int i = 1; i < parts.length; i++) {
                String part = parts[i].replaceFirst("\\}(,|\\]\\})\\s*$", "");
                Matcher m = BASE.matcher(part);
                if (!m.lookingAt()) {
                    continue;
                }
                Book b = user.books.computeIfAbsent(Integer.valueOf(m.group(5)), k -> new Book());
                b.name = m.group(1).replace("\\\"", "\"").replace("\\\\", "\\");
                b.type = Integer.parseInt(m.group(2));
                b.position = m.group(3);
                b.percent = m.group(4);
                b.updateTime = System.currentTimeMillis();
                String rest = part.substring(m.end());
                int notesAt = rest.indexOf(",\"booknotes\":");
                if (rest.startsWith(",\"bookmarks\":")) {
                    b.marksRaw = rest.substring(13, notesAt < 0 ? rest.length() : notesAt);
                    b.marks.clear();
                    for (Matcher mark = MARK.matcher(b.marksRaw); mark.find();) {
                        b.marks.add("{\"marksummary\":" + q(mark.group(1)) + ",\"markpostion\":" + q(mark.group(2)) + ",\"markpercent\":"
                                + q(mark.group(3)) + ",\"markstyle\":" + mark.group(4) + ",\"marktime\":" + mark.group(5) + "}");
                    }
                }
                if (notesAt >= 0) {
                    b.notesRaw = rest.substring(notesAt + 13);
                    b.notes.clear();
                    for (Matcher note = NOTE.matcher(b.notesRaw); note.find();) {
                        b.notes.add("{\"style\":" + note.group(1) + ",\"color\":" + note.group(2) + ",\"summary\":" + q(note.group(3))
                                + ",\"remark\":" + q(note.group(4)) + ",\"positionstart\":" + q(note.group(5)) + ",\"positionend\":"
                                + q(note.group(6)) + ",\"positionstartl\":" + note.group(7) + ",\"positionendl\":" + note.group(8) + "}");
                    }
                }
            }
        }
        r.json("{\"status\":0,\"msg\":\"\"}");
        return true;
    }

    /** The books asked for, with the marks and notes whose hash differs from the app's. */
    private static boolean download(StubServer.Request r) throws IOException {
        User user = user(r);
        if (user == null) {
            return deny(r);
        }
        String body = new String(r.body, StandardCharsets.UTF_8);
        StringBuilder json = new StringBuilder("{\"res\":[");
        synchronized (CloudRoutes.class) {
            for (Matcher m = Pattern.compile("\\{[^{}]*\\}").matcher(body); m.find();) {
                String id = field(m.group(), "bookid");
                Book b = id == null ? null : user.books.get(Integer.valueOf(id));
                if (b == null) {
                    continue;
                }
                json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"bookbase\":").append(base(Integer.parseInt(id), b));
                if (!md5(b.marksRaw).equals(field(m.group(), "bookmarksmd5"))) {
                    json.append(",\"bookmarks\":").append(b.marks);
                }
                if (!md5(b.notesRaw).equals(field(m.group(), "booknotesmd5"))) {
                    json.append(",\"booknotes\":").append(b.notes);
                }
                json.append('}');
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        }
        r.reply(200, "application/octet-stream", out.toByteArray());
        return true;
    }

    /** Reading records, one JSON line each; a line of an order already taken (by accepted records) is a resend and skipped. */
    private static boolean uploadExp(StubServer.Request r) throws IOException {
        User user = user(r);
        int status = 1;
        String next = "";
        synchronized (CloudRoutes.class) {
            if (user == null) {
                status = 3;
            } else {
                List<String> lines = new ArrayList<>();
                for (String line : new String(r.body, StandardCharsets.UTF_8).split("\n")) {
                    if (!line.trim().isEmpty()) {
                        status = line.trim().startsWith("{") && field(line, "start") != null ? status : 0;
                        lines.add(line.trim());
                    }
                }
                if (status == 1) {
                    Set<String> taken = new HashSet<>();
                    for (String line : lines) {
                        String order = field(line, "orderId");
                        if (!user.usedOrders.contains(order)) {
                            user.records.add(line);
                            taken.add(order);
                        }
                    }
                    taken.remove(""); // a record stamped before any order was given is no resend
                    user.usedOrders.addAll(taken);
                    next = String.valueOf(System.nanoTime());
                }
            }
        }
        String json = "{\"status\":" + status + ",\"nextOrderId\":\"" + next + "\",\"intervalSecond\":10}";
        try {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(zipped)) {
                zip.putNextEntry(new ZipEntry("exp.json"));
                zip.write(json.getBytes(StandardCharsets.UTF_8));
            }
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest("YOUR_KEY".getBytes(StandardCharsets.UTF_8)), "AES"));
            r.reply(200, "application/octet-stream", cipher.doFinal(zipped.toByteArray()));
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        return true;
    }

    /** The figures from the user's records: books read and finished, days, seconds, categories, seconds by hour. */
    private static boolean experience(StubServer.Request r) throws IOException {
        User user = user(r);
        if (user == null) {
            return deny(r);
        }
        Set<String> books = new HashSet<>();
        Set<String> finished = new HashSet<>();
        Set<String> days = new HashSet<>();
        Map<String, Set<String>> types = new LinkedHashMap<>();
        int[] hours = new int[24];
        long seconds = 0;
        int beaten = 0;
        synchronized (CloudRoutes.class) {
            for (String line : user.records) {
                String book = "0".equals(field(line, "bookId")) ? field(line, "name") : field(line, "bookId");
                String type = field(line, "type");
                Date start = new Date(Long.parseLong(field(line, "start")));
                long s = Long.parseLong(field(line, "seconds"));
                books.add(book);
                if ("true".equals(field(line, "finished"))) {
                    finished.add(book);
                }
                days.add(new SimpleDateFormat("yyyyMMdd").format(start));
                types.computeIfAbsent(type == null || type.isEmpty() ? "未分类" : type, k -> new HashSet<>()).add(book);
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(start);
                hours[calendar.get(Calendar.HOUR_OF_DAY)] += s;
                seconds += s;
            }
            for (User other : users.values()) {
                long total = 0;
                for (String line : other.records) {
                    total += Long.parseLong(field(line, "seconds"));
                }
                beaten += other != user && total < seconds ? 1 : 0;
            }
        }
        StringBuilder typeList = new StringBuilder();
        for (Map.Entry<String, Set<String>> e : types.entrySet()) {
            typeList.append(typeList.length() == 0 ? "" : ",").append("{\"typeName\":").append(q(e.getKey())).append(",\"typeValue\":\"")
                    .append(e.getValue().size()).append("\"}");
        }
        StringBuilder time = new StringBuilder();
        for (int h : hours) {
            time.append(time.length() == 0 ? "" : ",").append(h);
        }
        r.json("{\"readCount\":\"" + books.size() + "\",\"completeCount\":\"" + finished.size() + "\",\"readDays\":\"" + days.size()
                + "\",\"readSeconds\":\"" + seconds + "\",\"beatPercent\":\"" + beaten * 100 / users.size() + "\",\"typeList\":["
                + typeList + "],\"timeData\":[" + time + "]}");
        return true;
    }

    /** A field of one JSON record line (string, number or boolean), or null. */
    static String field(String json, String key) {
        Matcher m = Pattern.compile("\"" + key + "\":(\"((?:[^\"\\\\]|\\\\.)*)\"|[-\\w.]+)").matcher(json);
        if (!m.find()) {
            return null;
        }
        return m.group(2) == null ? m.group(1) : m.group(2).replace("\\\"", "\"").replace("\\/", "/").replace("\\\\", "\\");
    }

    /** s as a JSON string. */
    static String q(String s) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : (s == null ? "" : s).toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }
}
