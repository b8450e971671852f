/*
 * Builds the chapter cache of an EPUB zip. open reads container.xml, the OPF manifest, the spine
 * and the NCX into an Epub, and parse then writes a version int and one chapter per spine page
 * through writeChapter. writePage scans each XHTML page, keeping a stack of open tags with their
 * inherited styles, and emits text, styled text, image and rule records. Their locators hold the
 * zip entry's index in the high 32 bits and a byte offset into the entity-decoded page in the low
 * bits. extractCover reuses open to return the cover's bytes.
 */
package com.torbedor.iReader.JNI;

import android.graphics.Color;

import com.torbedor.iReader.read.Core.layout.StyleFlags;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes the cache of an EPUB book (read by EpubCacheLoader): container.xml names the OPF, whose
 * spine gives the chapters in order and whose NCX their titles. Each chapter's XHTML becomes text
 * records that point into the page with its entities decoded (entry id << 32 | byte offset, as
 * FileZip serves it), styled text records (headings centred, bold, italic, colour), image records
 * and rules.
 */
public final class EpubParser {
    /**
     * Each character is followed by the entity name that stands for it, all separated by spaces.
     * entity() finds " name " and takes the character just before it: " amp " is found at 1, and
     * charAt(0) is '&'.
     */
    private static final String ENTITIES = "& amp < lt > gt \" quot ' apos \u00a0 nbsp \u2014 mdash \u2013 ndash \u2026 hellip "
            + "\u201c ldquo \u201d rdquo \u2018 lsquo \u2019 rsquo \u00b7 middot \u00a9 copy ";
    /**
     * Elements with no closing tag; they are never pushed on the open-tag stack. The spaces around
     * each name let contains(" name ") match whole names only.
     */
    private static final String VOID = " br hr img image meta link input col area base wbr param source ";
    /**
     * Opening or closing any of these marks the next text record as the start of a paragraph.
     */
    private static final String BLOCKS = " p div li dt dd blockquote pre tr br section article table ul ol figure figcaption center h1 h2 h3 h4 h5 h6 ";

    /**
     * ids maps each entry name to its position in FileZip.listEntries, which becomes the high half
     * of a locator. spine holds the chapter entries in reading order, toc maps a page to {title,
     * level}, and cover is the cover entry or null.
     */
    private static final class Epub {
        ZipFile zip;
        Map<String, Integer> ids = new HashMap<String, Integer>();
        List<String> spine = new ArrayList<String>();
        Map<String, String[]> toc = new HashMap<String, String[]>();
        String cover;

        byte[] read(String name) throws IOException {
            ZipEntry entry = zip.getEntry(name);
            return entry == null ? null : zip.getInputStream(entry).readAllBytes();
        }
    }

    public static void parse(String file, String cacheBase) throws IOException {
        Epub epub = open(file);
        new File(cacheBase).getAbsoluteFile().getParentFile().mkdirs();
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(cacheBase + ".cache")));
        try {
            out.writeInt(4);
            for (int i = 0; i < epub.spine.size(); i++) {
                String page = epub.spine.get(i);
                String[] entry = epub.toc.get(page);
                // Image srcs are resolved against the page's own path and become that entry's id
                // << 32, a locator at byte 0 of the image entry; a src outside the zip gives null
                // and no record.
                writeChapter(out, epub.read(page), (long) epub.ids.get(page) << 32, src -> {
                    Integer id = epub.ids.get(resolve(page, src));
                    return id == null ? null : (long) id << 32;
                }, i, entry == null ? 1 : Integer.parseInt(entry[1]), 0, entry == null ? "" : entry[0], 0);
            }
        } finally {
            // The finally block closes both the cache and the zip even when a chapter fails part
            // way.
            out.close();
            epub.zip.close();
        }
    }

    /**
     * Writes one chapter of a version-4 cache (as EpubCacheLoader and Ebk3ChapterCache read it): the
     * header (tag 9: index, base, level, version, title, encoding byte, body size, text length), then
     * the records of the XHTML page. base is the locator of the page's first byte; its text records
     * point into the page as served() gives it. images gives an image's locator by its src, or null.
     */
    public static void writeChapter(DataOutputStream out, byte[] page, long base, Function<String, Long> images, int index,
            int level, int version, String title, int encoding) throws IOException {
        // The records are built in memory first because the header needs their size before they
        // are written.
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        int length = writePage(page, base, images, new DataOutputStream(body));
        byte[] name = title.getBytes("UTF-8");
        out.writeByte(9);
        out.writeInt(index);
        out.writeLong(base);
        out.writeInt(level);
        out.writeInt(version);
        out.writeInt(name.length);
        out.write(name);
        out.writeByte(encoding);
        // The size counts the 8 bytes of this int and the text-length int as well as the records.
        out.writeInt(8 + body.size());
        out.writeInt(length);
        body.writeTo(out);
    }

    /**
     * A page as the text records read it: a markup page with the entities that the parser knows
     * decoded (UTF-8); other data as it is.
     */
    public static byte[] served(byte[] data) {
        // A leading 0xEF is taken as a 3-byte UTF-8 BOM and skipped. Leading ASCII whitespace and
        // control bytes are skipped too; bytes above 0x7F are negative, so they stop the skip.
        // Only data whose first other byte is '<' is decoded, and empty data comes back as it is.
        int i = data.length > 2 && data[0] == (byte) 0xEF ? 3 : 0;
        while (i < data.length && data[i] >= 0 && data[i] <= ' ')
            i++;
        return i == data.length || data[i] != '<' ? data : decode(data, new int[data.length + 1]);
    }

    /** The page with its known entities decoded; at[i] is where byte i of data lands in it. */
    private static byte[] decode(byte[] data, int[] at) {
        // Example: for "a&amp;b" (7 bytes) the result is "a&b" and at is [0,1,1,1,1,1,2,3]. Every
        // byte of an entity maps to the offset of its decoded character.
        ByteArrayOutputStream page = new ByteArrayOutputStream(data.length);
        for (int p = 0; p < data.length; p++) {
            at[p] = page.size();
            // When no ';' follows, indexOf gives the last index, so the bytes up to the end are
            // tried as a name and are normally rejected.
            int end = data[p] == '&' ? indexOf(data, ";", p) : p;
            byte[] c = end > p ? entity(data, p, end) : null;
            if (c == null) {
                page.write(data[p]);
                continue;
            }
            page.write(c, 0, c.length);
            for (int k = p + 1; k <= end; k++)
                at[k] = at[p];
            // This skips the whole entity; the loop's p++ then moves past the ';'.
            p = end;
        }
        // The extra slot maps the end of the page, so a text run that reaches the last byte still
        // has an end offset.
        at[data.length] = page.size();
        return page.toByteArray();
    }

    /** UTF-8 bytes of the entity from b[p] ('&') to b[end] (';'), or null for one not known. */
    private static byte[] entity(byte[] b, int p, int end) {
        // A name of more than 9 bytes becomes "", which neither the table nor the patterns match,
        // so it is left undecoded.
        String name = end - p > 10 ? "" : new String(b, p + 1, end - p - 1, StandardCharsets.ISO_8859_1);
        int c = ENTITIES.indexOf(" " + name + " ");
        try {
            // Known names are only lowercase letters; "#169" is decimal and "#xA9" hex. An
            // out-of-range code point from Character.toChars and an overflowing number from
            // parseInt (NumberFormatException) both raise IllegalArgumentException, which leaves
            // the entity as written.
            if (c >= 0 && name.matches("[a-z]+"))
                c = ENTITIES.charAt(c - 1);
            else if (name.matches("#[0-9]+"))
                c = Integer.parseInt(name.substring(1));
            else if (name.matches("#[xX][0-9a-fA-F]+"))
                c = Integer.parseInt(name.substring(2), 16);
            else
                return null;
            return new String(Character.toChars(c)).getBytes(StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** The cover image named by the OPF, or null. */
    public static byte[] extractCover(String file) {
        // Returns null on any failure, including a book whose container or OPF cannot be parsed.
        try {
            Epub epub = open(file);
            try {
                return epub.cover == null ? null : epub.read(epub.cover);
            } finally {
                epub.zip.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static Epub open(String file) throws IOException {
        Epub epub = new Epub();
        epub.zip = new ZipFile(file);
        List<? extends ZipEntry> entries = FileZip.listEntries(epub.zip);
        for (int i = 0; i < entries.size(); i++)
            epub.ids.put(entries.get(i).getName(), i);
        try {
            // The first rootfile's full-path names the OPF, and the manifest hrefs are resolved
            // against that path.
            Element root = (Element) xml(epub.read("META-INF/container.xml")).getElementsByTagNameNS("*", "rootfile").item(0);
            String opf = root.getAttribute("full-path");
            Document doc = xml(epub.read(opf));
            Map<String, String> hrefs = new HashMap<String, String>();
            NodeList items = doc.getElementsByTagNameNS("*", "item");
            String coverId = null;
            // An EPUB 2 cover is a meta with name "cover" whose content is an item id; the last
            // such meta wins. An item whose properties contain "cover-image" also sets the cover,
            // and the last matching item in the manifest wins.
            NodeList metas = doc.getElementsByTagNameNS("*", "meta");
            for (int i = 0; i < metas.getLength(); i++)
                if ("cover".equals(((Element) metas.item(i)).getAttribute("name")))
                    coverId = ((Element) metas.item(i)).getAttribute("content");
            for (int i = 0; i < items.getLength(); i++) {
                Element item = (Element) items.item(i);
                String href = resolve(opf, item.getAttribute("href"));
                hrefs.put(item.getAttribute("id"), href);
                if (item.getAttribute("id").equals(coverId) || item.getAttribute("properties").contains("cover-image"))
                    epub.cover = href;
            }
            Element spine = (Element) doc.getElementsByTagNameNS("*", "spine").item(0);
            NodeList refs = spine.getElementsByTagNameNS("*", "itemref");
            // Spine idrefs with no manifest item or no zip entry are dropped, so chapter indices
            // count only pages that exist.
            for (int i = 0; i < refs.getLength(); i++) {
                String href = hrefs.get(((Element) refs.item(i)).getAttribute("idref"));
                if (href != null && epub.ids.containsKey(href))
                    epub.spine.add(href);
            }
            // The NCX is the manifest item named by the spine's toc attribute; without one, every
            // chapter falls back to level 1 with no title.
            String ncx = hrefs.get(spine.getAttribute("toc"));
            if (ncx != null && epub.ids.containsKey(ncx)) {
                NodeList points = xml(epub.read(ncx)).getElementsByTagNameNS("*", "navPoint");
                for (int i = 0; i < points.getLength(); i++) {
                    Element point = (Element) points.item(i);
                    String src = resolve(ncx, ((Element) point.getElementsByTagNameNS("*", "content").item(0)).getAttribute("src"));
                    // The level counts the nested navPoint elements, the point itself included, so
                    // a top-level point is 1.
                    int level = 0;
                    for (Node n = point; n instanceof Element && "navPoint".equals(n.getLocalName()); n = n.getParentNode())
                        level++;
                    // resolve cuts off fragments, so several points into one page share a key, and
                    // only the first gives the page its title.
                    if (!epub.toc.containsKey(src))
                        epub.toc.put(src, new String[] { point.getElementsByTagNameNS("*", "text").item(0).getTextContent().trim(), String.valueOf(level) });
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Plain I/O errors pass through unchanged; XML errors and missing elements (a null or
            // wrong node) become one IOException with the cause attached.
            throw new IOException("EPUB Error", e);
        }
        return epub;
    }

    private static Document xml(byte[] data) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets getElementsByTagNameNS("*", ...) match both prefixed and
        // default-namespace elements.
        factory.setNamespaceAware(true);
        DocumentBuilder builder = factory.newDocumentBuilder();
        // no DTD is fetched
        builder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
        return builder.parse(new ByteArrayInputStream(data));
    }

    /** Path of href, relative to the entry from, within the zip. */
    static String resolve(String from, String href) {
        int hash = href.indexOf('#');
        if (hash >= 0)
            href = href.substring(0, hash);
        try {
            // A literal '+' is escaped first because URLDecoder would turn it into a space; a bad
            // escape leaves href undecoded.
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
        }
        List<String> parts = new ArrayList<String>();
        // Example: from "OEBPS/Text/ch1.xhtml" and href "../Images/a%20b.jpg#x" give
        // "OEBPS/Images/a b.jpg". An href starting with '/' is taken from the zip root and comes
        // back without the slash.
        String path = href.startsWith("/") ? href : from.substring(0, from.lastIndexOf('/') + 1) + href;
        for (String part : path.split("/")) {
            if (part.equals(".."))
                parts.remove(parts.size() - 1);
            else if (part.length() > 0 && !part.equals("."))
                parts.add(part);
        }
        return String.join("/", parts);
    }

    /**
     * Scans an XHTML page byte by byte and writes its records: plain text, styled text (headings
     * centred, b/strong/i/em and the style attribute's font-weight, font-style and color, inherited),
     * images and rules; text records point into the page with its entities decoded (served).
     * Returns the chapter length as the layout counts it (text bytes, 10 per image, 1 per rule).
     */
    private static int writePage(byte[] b, long base, Function<String, Long> images, DataOutputStream out) throws IOException {
        int length = 0;
        int[] at = new int[b.length + 1];
        // decode runs here only to fill at. Records carry offsets, and their lengths are measured
        // in decoded bytes.
        decode(b, at);
        // Only content inside <body> is written, and text inside script or style is skipped.
        // paragraph starts as true, so the page's first text opens a paragraph.
        boolean body = false, skip = false, paragraph = true;
        // open and styles are parallel stacks: styles[k] is the style in effect inside the element
        // open[k].
        List<String> open = new ArrayList<String>();
        List<int[]> styles = new ArrayList<int[]>();
        int[] style = { 0, 0 };
        int p = 0;
        while (p < b.length) {
            if (b[p] == '<') {
                // A comment runs to "-->", and any other tag runs to the next '>'.
                int end = indexOf(b, b[p + 1] == '!' && b[p + 2] == '-' ? "-->" : ">", p);
                String tag = new String(b, p + 1, end - p - 1, "UTF-8");
                p = end + 1;
                boolean close = tag.startsWith("/");
                // The name is the leading word after an optional '/', lowercased with any
                // namespace prefix dropped, so "svg:image" gives "image". Declarations such as
                // "!DOCTYPE" or "?xml" give "", which matches nothing below.
                String name = tag.replaceFirst("(?s)^/?([\\w:]*).*$", "$1").toLowerCase();
                name = name.substring(name.indexOf(':') + 1);
                if (name.equals("body"))
                    body = !close;
                else if (name.equals("script") || name.equals("style"))
                    skip = !close && !tag.endsWith("/");
                // A closing tag pops its element and everything opened after it, so unclosed inner
                // tags are tolerated, and the style returns to that of the element below. A close
                // tag for an element that is not open changes nothing.
                if (close && open.contains(name)) {
                    int i = open.lastIndexOf(name);
                    open.subList(i, open.size()).clear();
                    styles.subList(i, styles.size()).clear();
                    style = styles.isEmpty() ? new int[] { 0, 0 } : styles.get(i - 1);
                } else if (!close && name.length() > 0 && !tag.endsWith("/") && !VOID.contains(" " + name + " ")) {
                    style = style(name, tag, style);
                    open.add(name);
                    styles.add(style);
                }
                if (BLOCKS.contains(" " + name + " "))
                    paragraph = true;
                // Outside the body, and for closing tags, no record is written.
                if (!body || close)
                    continue;
                if (name.equals("hr")) {
                    out.writeByte(4);
                    length += 1;
                } else if (name.equals("img") || name.equals("image")) {
                    // The greedy match takes the last src, xlink:href or href attribute in the
                    // tag. When there is none the tag comes back unchanged, and no image record is
                    // written.
                    String src = tag.replaceFirst("(?s)^.*\\s(src|xlink:href|href)\\s*=\\s*[\"']([^\"']*)[\"'].*$", "$2");
                    Long image = src.equals(tag) ? null : images.apply(src);
                    if (image != null) {
                        out.writeByte(1);
                        out.writeBoolean(true);
                        out.writeLong(image);
                        // An image record is tag 1, a true flag and an 8-byte locator, and it
                        // counts 10 toward the length. The text that follows starts a new
                        // paragraph.
                        length += 10;
                        paragraph = true;
                    }
                }
                continue;
            }
            int start = p;
            boolean text = false;
            while (p < b.length && b[p] != '<') {
                text |= b[p] != ' ' && b[p] != '\n' && b[p] != '\r' && b[p] != '\t';
                p++;
            }
            // Runs of only ASCII whitespace are dropped, so the spacing between tags never makes a
            // record.
            if (!body || skip || !text)
                continue;
            // Both offset and length are in decoded bytes: the run "a&amp;b" at page start gives
            // offset base + 0 and length 3.
            length += text(out, style, base + at[start], at[p] - at[start], paragraph);
            paragraph = false;
        }
        return length;
    }

    /** The style (flags, colour) of an element opened by this tag inside one of the given style. */
    private static int[] style(String name, String tag, int[] outer) {
        // The copy can be pushed on the stack without changing the style of the enclosing element.
        int[] style = outer.clone();
        if (name.matches("h[1-6]"))
            style[0] |= StyleFlags.FIRST | StyleFlags.ALIGNMENT;
        else if (name.equals("b") || name.equals("strong"))
            style[0] |= StyleFlags.BOLD;
        else if (name.equals("i") || name.equals("em"))
            style[0] |= StyleFlags.ITALIC;
        // The last style attribute wins, in single or double quotes. Later declarations override
        // earlier ones and can clear an inherited flag: font-weight:normal inside <b> drops BOLD.
        String css = tag.replaceFirst("(?s)^.*\\sstyle\\s*=\\s*(\"([^\"]*)\"|'([^']*)').*$", "$2$3");
        for (String declaration : css.equals(tag) ? new String[0] : css.toLowerCase().split(";")) {
            String[] pair = declaration.split(":", 2);
            String value = pair.length < 2 ? "" : pair[1].trim();
            if (pair[0].trim().equals("font-weight"))
                style[0] = value.equals("bold") || value.matches("[6-9]00") ? style[0] | StyleFlags.BOLD : style[0] & ~StyleFlags.BOLD;
            else if (pair[0].trim().equals("font-style"))
                style[0] = value.equals("italic") ? style[0] | StyleFlags.ITALIC : style[0] & ~StyleFlags.ITALIC;
            else if (pair[0].trim().equals("color") && value.matches("#[0-9a-f]{3}|#[0-9a-f]{6}|[a-z]+")) {
                try { // #rgb, #rrggbb or a name Android's Color knows (red, blue, gray …)
                    // "#abc" is expanded digit by digit to "#aabbcc" before parsing, and the alpha
                    // byte is masked away.
                    style[1] = Color.parseColor(value.matches("#...") ? value.replaceAll("([0-9a-f])", "$1$1") : value) & 0xffffff;
                    style[0] |= StyleFlags.COLOR;
                } catch (IllegalArgumentException unknownName) { // inherit, orange …: the outer colour stays
                }
            }
        }
        return style;
    }

    /** Writes a text record (plain, or styled with its alignment and colour) and returns its length. */
    private static int text(DataOutputStream out, int[] style, long offset, int length, boolean paragraph) throws IOException {
        // An unstyled run is tag 0 followed by a paragraph boolean. A styled run is tag 2 with its
        // flags as a short, plus BLOCK_BREAK when it opens a paragraph. A centred run adds
        // alignment byte 3 after the length, and a coloured run adds its RGB int.
        if (style[0] == 0) {
            out.writeByte(0);
            out.writeBoolean(paragraph);
        } else {
            out.writeByte(2);
            out.writeShort(style[0] | (paragraph ? StyleFlags.BLOCK_BREAK : 0));
        }
        out.writeLong(offset);
        out.writeInt(length);
        if ((style[0] & StyleFlags.ALIGNMENT) != 0)
            out.writeByte(3);
        if ((style[0] & StyleFlags.COLOR) != 0)
            out.writeInt(style[1]);
        return length;
    }

    /**
     * Returns the index of the match's last byte, so "-->" found at 10 gives 12. With no match it
     * returns b.length - 1, so an unterminated tag or entity runs to the end of the page.
     */
    private static int indexOf(byte[] b, String what, int from) {
        outer:
        for (int i = from; i + what.length() <= b.length; i++) {
            for (int k = 0; k < what.length(); k++)
                if (b[i + k] != what.charAt(k))
                    continue outer;
            return i + what.length() - 1;
        }
        return b.length - 1;
    }
}
