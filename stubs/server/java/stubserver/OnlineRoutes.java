package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's store servers (book.example, api.example, ah2.reader(co).example, ah2.bookstore.example,
 * sys.bookapp.example, cpt.example, service.example, img.*.example): the store pages (their JS calls
 * the app's bridge window.iReader.do_command), the daily sysini (data/online/sysini.json), the books it
 * holds under data/online (catalog.tsv; a TXT file, an EPUB kept unpacked, or a serial book: a folder
 * NAME.ebk3 of its chapter pages 1.xhtml, 2.xhtml, …), their chapter count and chapter list counted
 * from those files, book/chapter/pack downloads, covers, the side-menu zip and
 * splash, orders (free chapters, or unpaid: the billing stand-in never marks a book paid; only a
 * test may add to {@link #paid}), and the feedback and uploads it is given.
 */
public final class OnlineRoutes {
    /** Feedback texts and uploaded bodies, in order. */
    public static final List<String> feedback = Collections.synchronizedList(new ArrayList<String>());
    public static final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<byte[]>());
    /** Books whose chapters are paid for; set only by a test. */
    public static final Set<Integer> paid = Collections.synchronizedSet(new HashSet<Integer>());
    static final TreeMap<Integer, Book> books = new TreeMap<Integer, Book>();
    private static final File dir = new File(StubServer.dataDir, "online");
    private static final String ORDER = "http://ah2.readerco.example/zybook/u/p/order.php?Act=";
    private static final String[] TABS = { "推荐", "分类", "排行", "免费", "新书" };
    private static final int PACK = 20;

    /** One book of the catalogue; chapters are {title, text}. */
    static final class Book {
        int id;
        int price;
        int free;
        /** Chapters that a serial book's .ebk3 file holds; the others come one by one as .cap. */
        int held;
        String name;
        String author;
        String intro;
        File file;
        List<String[]> chapters = new ArrayList<String[]>();

        boolean isFree(int chapter) {
            return price == 0 || chapter <= free || paid.contains(id);
        }

        boolean serial() {
            return file.getName().endsWith(".ebk3");
        }

        /** Chapters the whole-book download brings: a serial book's held ones, else all. */
        int packed() {
            return serial() ? held : chapters.size();
        }

        /** A serial book's file is an .ebk3: type 10 (BookFileInfo.getFileType) needs "oo" in its name. */
        String fileName() {
            return "《" + name + "》" + (serial() ? ".ebk3" : file.isDirectory() ? ".epub" : ".txt");
        }

        /**
         * The whole book as the app saves it: the TXT, the EPUB zipped, or the EBK3 form that the app's
         * stand-in reads: a zip of the held chapter pages, each named by its chapter counted from 0.
         */
        byte[] bytes() throws IOException {
            if (!file.isDirectory()) {
                return Files.readAllBytes(file.toPath());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ZipOutputStream zip = new ZipOutputStream(out);
            if (serial()) {
                for (int i = 1; i <= held; i++) {
                    put(zip, (i - 1) + ".xhtml", chapter(this, i));
                }
                zip.close();
                return out.toByteArray();
            }
            byte[] mime = Files.readAllBytes(new File(file, "mimetype").toPath());
            ZipEntry entry = new ZipEntry("mimetype");
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(mime.length);
            CRC32 crc = new CRC32();
            crc.update(mime);
            entry.setCrc(crc.getValue());
            zip.putNextEntry(entry);
            zip.write(mime);
            for (String name : new String[] { "META-INF/container.xml", "OEBPS/content.opf", "OEBPS/toc.ncx" }) {
                put(zip, name, Files.readAllBytes(new File(file, name).toPath()));
            }
            for (File f : new File(file, "OEBPS").listFiles()) {
                if (f.getName().endsWith(".xhtml")) {
                    put(zip, "OEBPS/" + f.getName(), Files.readAllBytes(f.toPath()));
                }
            }
            zip.close();
            return out.toByteArray();
        }
    }

    static void register() {
        System.setProperty("java.awt.headless", "true");
        load();
        StubServer.route("/book/u/p/book.php", OnlineRoutes::store);
        StubServer.route("/ebook/u/p/api.php?Act=searchKeyword", OnlineRoutes::store);
        StubServer.route("/book/u/p/api.php?Act=sideGuess", OnlineRoutes::store);
        StubServer.route("/book/u/p/api.php?Act=sysini2", OnlineRoutes::sysini);
        StubServer.route("/book/u/p/api.php?Act=safe26Entry", r -> {
            r.text("text/html", "<html><head><meta charset=\"utf-8\"/><title>欢迎</title></head><body><p>欢迎使用，书城共有 " + books.size()
                    + " 本书。</p><a href=\"http://book.example/book/u/p/book.php?key=4B4&tab=0\">进入书城</a></body></html>");
            return true;
        });
        for (String page : new String[] { "history", "qiushu" }) { // the store menu's pages, from data/online/pages
            StubServer.route("/book/u/p/" + page + ".php", r -> {
                r.text("text/html", read(new File(dir, "pages/" + page + ".html")));
                return true;
            });
        }
        StubServer.route("/book/u/p/api.php?Act=chapterCount", OnlineRoutes::chapterCount);
        StubServer.route("/book/u/p/api.php?Act=getChapterListVersion", OnlineRoutes::chapterList);
        StubServer.route("/zybook/u/p/order.php?Act=getOrderTmpInfo", OnlineRoutes::orderInfo);
        StubServer.route("/zybook/u/p/order.php?Act=order", r -> {
            Book b = books.get(num(r.param("bid")));
            r.json("{\"PayType\":\"huafubao\",\"MerId\":\"9527\",\"SmsContent\":\"" + r.param("bid") + "_" + r.param("cp")
                    + "\",\"Price\":\"" + (b == null ? 0 : b.price) + "\",\"Url\":\"" + ORDER + "huafubaoPay&bid=" + r.param("bid")
                    + "&cp=" + r.param("cp") + "\"}");
            return true;
        });
        StubServer.route("/zybook/u/p/order.php?Act=huafubaoPay", r -> {
            r.json("{\"OrderId\":\"" + r.param("bid") + "-" + r.param("cp") + "-" + System.currentTimeMillis() + "\",\"OrderExtra\":\"\"}");
            return true;
        });
        StubServer.route("/zybook/u/p/order.php?Act=packCharge", r -> {
            Book b = books.get(num(r.param("bookId")));
            boolean free = b != null && b.isFree(b.packed());
            r.json("{\"Result\":\"chapPackDownload\",\"Data\":{\"Charging\":{\"status\":" + (free ? -1 : 0) + "}}}");
            return true;
        });
        StubServer.route("/r/download", OnlineRoutes::download);
        StubServer.route("/r/pack", OnlineRoutes::pack);
        StubServer.route("/r/sidebar/dl_sidebar", OnlineRoutes::sidebar);
        StubServer.route("/r/splash", r -> {
            r.reply(200, "image/jpeg", image("jpg", 480, 800, 0x6b4a2b));
            return true;
        });
        StubServer.route("/app/u/p/api.php?Act=feedback", r -> {
            feedback.add(new String(r.body, StandardCharsets.UTF_8));
            r.text("text/plain", "ok");
            return true;
        });
        StubServer.route("/app/u/p/feedback.php", r -> {
            r.text("text/html", "<html><head><title>意见反馈</title></head><body><p>已收到 " + feedback.size()
                    + " 条反馈，谢谢您的意见。</p></body></html>");
            return true;
        });
        StubServer.route("/r/upload", r -> {
            uploads.add(r.body);
            r.text("text/plain", "ok");
            return true;
        });
        for (Book b : books.values()) {
            StubServer.Route cover = r -> {
                r.reply(200, "image/jpeg", image("jpg", 100, 140, 0x3a6ea5 + b.id * 0x1f3d));
                return true;
            };
            StubServer.route("/i/f/jpg/100125/" + b.id + ".jpg", cover);
        }
    }

    /** Reads catalog.tsv and splits each book into chapters. */
    private static synchronized void load() {
        try {
            for (String line : Files.readAllLines(new File(dir, "catalog.tsv").toPath(), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 7) {
                    continue;
                }
                Book b = new Book();
                b.id = num(f[0]);
                b.file = new File(dir, "books/" + f[1]);
                b.name = f[2];
                b.author = f[3];
                b.price = num(f[4]);
                b.free = num(f[5]);
                b.intro = f[6];
                b.held = f.length > 7 ? num(f[7]) : 0;
                if (b.serial()) {
                    for (int i = 1; new File(b.file, i + ".xhtml").exists(); i++) {
                        addPage(b, read(new File(b.file, i + ".xhtml")));
                    }
                } else if (b.file.isDirectory()) {
                    epubChapters(b);
                } else {
                    txtChapters(b);
                }
                books.put(b.id, b);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A TXT chapter starts at a line "第…章 title". */
    private static void txtChapters(Book b) throws IOException {
        StringBuilder text = null;
        for (String line : Files.readAllLines(b.file.toPath(), StandardCharsets.UTF_8)) {
            if (line.matches("第[一二三四五六七八九十百零0-9]+章.*")) {
                text = new StringBuilder();
                b.chapters.add(new String[] { line.trim(), null });
            } else if (text != null) {
                text.append(line).append('\n');
                b.chapters.get(b.chapters.size() - 1)[1] = text.toString().trim();
            }
        }
    }

    /** An EPUB chapter is a spine item; its title is the page's title, its text the paragraphs. */
    private static void epubChapters(Book b) throws IOException {
        String opf = read(new File(b.file, "OEBPS/content.opf"));
        Matcher spine = Pattern.compile("<itemref idref=\"([^\"]+)\"").matcher(opf);
        while (spine.find()) {
            Matcher item = Pattern.compile("<item id=\"" + spine.group(1) + "\" href=\"([^\"]+)\"").matcher(opf);
            if (item.find()) {
                addPage(b, read(new File(b.file, "OEBPS/" + item.group(1))));
            }
        }
    }

    private static void addPage(Book b, String page) {
        Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(page);
        StringBuilder text = new StringBuilder();
        Matcher p = Pattern.compile("<p>(.*?)</p>").matcher(page);
        while (p.find()) {
            text.append("　　").append(p.group(1)).append('\n');
        }
        b.chapters.add(new String[] { title.find() ? title.group(1) : "", text.toString().trim() });
    }

    /** A store page: the books of the tab (or matching the keyword), and the browsing history. */
    private static boolean store(StubServer.Request r) throws IOException {
        String keyword = r.param("keyword");
        int tab = Math.abs(num(r.param("tab"))) % TABS.length;
        String title = r.params.containsKey("keyword") ? "搜索：" + keyword : "书城 · " + TABS[tab];
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"/><title>").append(title)
                .append("</title><script>function run(a){return window.iReader?iReader.do_command(a.getAttribute('data-cmd')):'';}\n"
                        + "function cmd(a,d){return window.iReader?iReader.do_command(JSON.stringify({Action:a,Data:d})):'';}\n"
                        + "function history(){var h=cmd('historyPage',{PageSize:10,Page:1}),s='';if(h)h.split('|').forEach(function(e){"
                        + "var i=e.indexOf(',');s+='<li><a href=\"'+e.substring(i+1)+'\">'+e.substring(i+1)+'</a> "
                        + "<a href=\"#\" onclick=\"cmd(\\'deleteHistory\\',{Id:'+e.substring(0,i)+'});history();return false;\">删除</a></li>';});"
                        + "document.getElementById('h').innerHTML=s;}\n"
                        + "window.onload=function(){cmd('addHistory',{Url:location.href});history();};</script></head><body><h2>")
                .append(title).append("</h2>");
        for (Book b : books.values()) {
            if (r.params.containsKey("keyword") ? !(b.name.contains(keyword) || b.author.contains(keyword)) : tab == 3 && b.price > 0) {
                continue;
            }
            int count = b.chapters.size();
            String data = "{\"Action\":\"downloadBook\",\"Data\":{\"StartIndex\":1,\"EndIndex\":" + b.packed() + ",\"Price\":\""
                    + b.price * Math.max(0, b.packed() - b.free) + "\",\"BookId\":" + b.id + ",\"PayURL\":\"" + ORDER
                    + "packCharge\",\"DownloadURL\":\"http://ah2.readerco.example/r/pack\",\"FileName\":\"" + b.fileName() + "\"}}";
            sb.append("<div class=\"book\"><img src=\"http://img.reader.example/i/f/jpg/100125/").append(b.id)
                    .append(".jpg\"/><h3>").append(b.name).append("</h3><p>").append(b.author).append(" · 共").append(count)
                    .append("章 · ").append(b.price == 0 ? "免费" : "前" + b.free + "章免费，之后每章" + b.price + "分").append("</p><p>")
                    .append(b.intro).append("</p><a href=\"#\" data-cmd='").append(data)
                    .append("' onclick=\"run(this);return false;\">下载全本</a></div>");
        }
        sb.append("<h3>浏览记录</h3><ul id=\"h\"></ul><a href=\"#\" onclick=\"cmd('clearHistory',{});history();return false;\">清空</a>")
                .append("</body></html>");
        r.text("text/html", sb.toString());
        return true;
    }

    /**
     * sysini.json, the actions and their settings, with today (yyyyMMdd), a year on, the newest book, and the
     * update for the app's version p3 (Flag N when none is newer) filled in.
     */
    private static boolean sysini(StubServer.Request r) throws IOException {
        Calendar c = Calendar.getInstance();
        int today = c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
        Book newest = books.lastEntry().getValue();
        String offer = MarketRoutes.offer(r.param("p3"));
        r.json(read(new File(dir, "sysini.json")).replace("${today}", String.valueOf(today)).replace("${yearOn}", String.valueOf(today + 10000))
                .replace("${newestId}", String.valueOf(newest.id)).replace("${newestName}", newest.name)
                .replace("${softUpdate}", offer == null ? "{\"Flag\":\"N\"}" : "{\"Flag\":\"Y\",\"Info\":" + offer + "}"));
        return true;
    }

    /** POST bookIds=[1001,1002]: the chapters each held book has. */
    private static boolean chapterCount(StubServer.Request r) throws IOException {
        StringBuilder sb = new StringBuilder("[");
        for (String id : r.param("bookIds").replaceAll("[\\[\\]\\s]", "").split(",")) {
            Book b = books.get(num(id));
            if (b != null) {
                sb.append(sb.length() > 1 ? "," : "").append("{\"bookId\":").append(b.id).append(",\"chapterCnt\":")
                        .append(b.chapters.size()).append('}');
            }
        }
        r.json(sb.append(']').toString());
        return true;
    }

    /** The chapters of bid from sid (1-based) on. */
    private static boolean chapterList(StubServer.Request r) throws IOException {
        Book b = books.get(num(r.param("bid")));
        if (b == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><cb><vs>1</vs><bs>N</bs><page><totalRecord>")
                .append(b.chapters.size()).append("</totalRecord></page><cls>");
        for (int i = Math.max(1, num(r.param("sid"))); i <= b.chapters.size(); i++) {
            sb.append("<cp><id>").append(i).append("</id><cn>").append(b.chapters.get(i - 1)[0].replace("&", "&amp;").replace("<", "&lt;"))
                    .append("</cn><cv>0</cv><cs>0</cs></cp>");
        }
        r.text("text/xml", sb.append("</cls></cb>").toString());
        return true;
    }

    /** cp is the 1-based chapter: free (FeeType -1), or to be ordered (1) at OrderUrl. */
    private static boolean orderInfo(StubServer.Request r) throws IOException {
        Book b = books.get(num(r.param("bid")));
        int cp = num(r.param("cp"));
        if (b == null || cp < 1 || cp > b.chapters.size()) {
            return false;
        }
        boolean free = b.isFree(cp);
        r.json("{\"Data\":{\"Charging\":{\"FeeType\":" + (free ? -1 : 1) + ",\"OrderUrl\":\"" + ORDER + "order&bid=" + b.id + "&cp=" + cp
                + "\",\"NextCacheMaxNum\":" + (free ? 3 : 0) + "},\"DownloadInfo\":{\"FileId\":" + b.id
                + ",\"DownloadUrl\":\"http://ah2.readerco.example/r/download?type=2&bid=" + b.id + "&cid=" + cp + "\"}}}");
        return true;
    }

    /** type=3: the whole book (Range honoured); type=2: chapter cid, refused unless free or paid. */
    private static boolean download(StubServer.Request r) throws IOException {
        Book b = books.get(num(r.param("bid")));
        if (b == null) {
            return false;
        }
        if (r.param("type").equals("2")) {
            int cid = num(r.param("cid"));
            if (cid < 1 || cid > b.chapters.size() || !b.isFree(cid)) {
                r.reply(403, "text/plain", "unpaid".getBytes(StandardCharsets.UTF_8));
            } else {
                r.reply(200, "application/octet-stream", chapter(b, cid));
            }
            return true;
        }
        byte[] data = b.bytes();
        String range = r.exchange.getRequestHeaders().getFirst("Range");
        int from = range == null ? 0 : num(range.replaceAll("bytes=(\\d+)-.*", "$1"));
        if (from > 0 && from < data.length) {
            r.exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
            r.reply(206, "application/octet-stream", Arrays.copyOfRange(data, from, data.length));
        } else {
            r.reply(200, "application/octet-stream", data);
        }
        return true;
    }

    /** Chapters startChapID..endChapID (1-based) as bid_cid.cap, at most PACK; "end" once the range is done. */
    private static boolean pack(StubServer.Request r) throws IOException {
        Book b = books.get(num(r.param("bookId")));
        int start = num(r.param("startChapID"));
        if (b == null || start < 1 || start > b.chapters.size()) {
            return false;
        }
        int end = Math.min(num(r.param("endChapID")), b.chapters.size());
        int last = Math.min(end, start + PACK - 1);
        for (int i = start; i <= last; i++) {
            if (!b.isFree(i)) {
                r.reply(403, "text/plain", "unpaid".getBytes(StandardCharsets.UTF_8));
                return true;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        for (int i = start; i <= last; i++) {
            put(zip, b.id + "_" + i + ".cap", chapter(b, i));
        }
        if (last == end) {
            put(zip, "end", new byte[0]);
        }
        zip.close();
        r.reply(200, "application/zip", out.toByteArray());
        return true;
    }

    /** slide_config.xml (with the CRC of the PDF plug-in the market serves) and the icons, badges and banner it names. */
    private static boolean sidebar(StubServer.Request r) throws IOException {
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(new File(StubServer.dataDir, "market/plugin_pdf").toPath()));
        String config = read(new File(dir, "sidebar/slide_config.xml")).replace("pluginCRC=\"\"", "pluginCRC=\"" + Long.toHexString(crc.getValue()) + "\"");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(out);
        put(zip, "slide_config.xml", config.getBytes(StandardCharsets.UTF_8));
        Matcher m = Pattern.compile("(?:SlideIconName|SileNewIcon|banner)=\"([^\"]+)\"").matcher(config);
        while (m.find()) {
            String name = m.group(1);
            put(zip, name, name.endsWith(".jpg") ? image("jpg", 240, 90, 0x6b4a2b) : image("png", 48, 48, name.hashCode() & 0xffffff));
        }
        zip.close();
        r.reply(200, "application/zip", out.toByteArray());
        return true;
    }

    /** Chapter cid as a .cap: a serial book's page, else its title and text. */
    private static byte[] chapter(Book b, int cid) throws IOException {
        if (b.serial()) {
            return Files.readAllBytes(new File(b.file, cid + ".xhtml").toPath());
        }
        String[] c = b.chapters.get(cid - 1);
        return (c[0] + "\n" + c[1] + "\n").getBytes(StandardCharsets.UTF_8);
    }

    private static void put(ZipOutputStream zip, String name, byte[] data) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(data);
        zip.closeEntry();
    }

    /** A plain picture in one colour, darker at the bottom. */
    static byte[] image(String format, int w, int h, int rgb) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(rgb & 0xffffff));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(rgb & 0xffffff).darker());
        g.fillRect(0, h * 2 / 3, w, h - h * 2 / 3);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, format, out);
        return out.toByteArray();
    }

    private static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
