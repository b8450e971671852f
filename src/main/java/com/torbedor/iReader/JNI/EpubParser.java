package com.torbedor.iReader.JNI;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Writes the cache of an EPUB book (read by EpubCacheLoader): container.xml names the OPF, whose
 * spine gives the chapters in order and whose NCX their titles. Each chapter's XHTML becomes text
 * records that point into the page itself (entry id << 32 | byte offset, as FileZip serves it),
 * heading records (centred), image records and rules.
 */
public final class EpubParser {
    private static final String BLOCKS = " p div li dt dd blockquote pre tr br section article table ul ol figure figcaption center h1 h2 h3 h4 h5 h6 ";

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
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                int length = writePage(epub, page, new DataOutputStream(body));
                String[] entry = epub.toc.get(page);
                byte[] title = entry == null ? new byte[0] : entry[0].getBytes("UTF-8");
                out.writeByte(9);
                out.writeInt(i);
                out.writeLong((long) epub.ids.get(page) << 32);
                out.writeInt(entry == null ? 1 : Integer.parseInt(entry[1]));
                out.writeInt(0);
                out.writeInt(title.length);
                out.write(title);
                out.writeByte(0);
                out.writeInt(8 + body.size());
                out.writeInt(length);
                body.writeTo(out);
            }
        } finally {
            out.close();
            epub.zip.close();
        }
    }

    /** The cover image named by the OPF, or null. */
    public static byte[] extractCover(String file) {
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
            Element root = (Element) xml(epub.read("META-INF/container.xml")).getElementsByTagNameNS("*", "rootfile").item(0);
            String opf = root.getAttribute("full-path");
            Document doc = xml(epub.read(opf));
            Map<String, String> hrefs = new HashMap<String, String>();
            NodeList items = doc.getElementsByTagNameNS("*", "item");
            String coverId = null;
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
            for (int i = 0; i < refs.getLength(); i++) {
                String href = hrefs.get(((Element) refs.item(i)).getAttribute("idref"));
                if (href != null && epub.ids.containsKey(href))
                    epub.spine.add(href);
            }
            String ncx = hrefs.get(spine.getAttribute("toc"));
            if (ncx != null && epub.ids.containsKey(ncx)) {
                NodeList points = xml(epub.read(ncx)).getElementsByTagNameNS("*", "navPoint");
                for (int i = 0; i < points.getLength(); i++) {
                    Element point = (Element) points.item(i);
                    String src = resolve(ncx, ((Element) point.getElementsByTagNameNS("*", "content").item(0)).getAttribute("src"));
                    int level = 0;
                    for (Node n = point; n instanceof Element && "navPoint".equals(n.getLocalName()); n = n.getParentNode())
                        level++;
                    if (!epub.toc.containsKey(src))
                        epub.toc.put(src, new String[] { point.getElementsByTagNameNS("*", "text").item(0).getTextContent().trim(), String.valueOf(level) });
                }
            }
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new IOException("EPUB Error", e);
        }
        return epub;
    }

    private static Document xml(byte[] data) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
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
            href = URLDecoder.decode(href.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
        }
        List<String> parts = new ArrayList<String>();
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
     * Scans an XHTML page byte by byte and writes its records. Returns the chapter length as the
     * layout counts it (text bytes, 10 per image, 1 per rule).
     */
    private static int writePage(Epub epub, String page, DataOutputStream out) throws IOException {
        byte[] b = epub.read(page);
        long base = (long) epub.ids.get(page) << 32;
        int length = 0;
        boolean body = false, skip = false, paragraph = true;
        int heading = 0;
        int p = 0;
        while (p < b.length) {
            if (b[p] == '<') {
                int end = indexOf(b, b[p + 1] == '!' && b[p + 2] == '-' ? "-->" : ">", p);
                String tag = new String(b, p + 1, end - p - 1, "UTF-8");
                p = end + 1;
                boolean close = tag.startsWith("/");
                String name = tag.replaceFirst("(?s)^/?([\\w:]*).*$", "$1").toLowerCase();
                name = name.substring(name.indexOf(':') + 1);
                if (name.equals("body"))
                    body = !close;
                else if (name.equals("script") || name.equals("style"))
                    skip = !close && !tag.endsWith("/");
                else if (name.matches("h[1-6]"))
                    heading += close ? -1 : 1;
                if (BLOCKS.contains(" " + name + " "))
                    paragraph = true;
                if (!body || close)
                    continue;
                if (name.equals("hr")) {
                    out.writeByte(4);
                    length += 1;
                } else if (name.equals("img") || name.equals("image")) {
                    String src = tag.replaceFirst("(?s)^.*\\s(src|xlink:href|href)\\s*=\\s*[\"']([^\"']*)[\"'].*$", "$2");
                    Integer id = epub.ids.get(resolve(page, src));
                    if (id != null && !src.equals(tag)) {
                        out.writeByte(1);
                        out.writeBoolean(true);
                        out.writeLong((long) id << 32);
                        length += 10;
                        paragraph = true;
                    }
                }
                continue;
            }
            if (b[p] == '&') {
                p = indexOf(b, ";", p) + 1;
                continue;
            }
            int start = p;
            boolean text = false;
            while (p < b.length && b[p] != '<' && b[p] != '&') {
                text |= b[p] != ' ' && b[p] != '\n' && b[p] != '\r' && b[p] != '\t';
                p++;
            }
            if (!body || skip || !text)
                continue;
            if (heading > 0) {
                out.writeByte(2);
                out.writeShort(StyleFlags.FIRST | StyleFlags.ALIGNMENT | (paragraph ? StyleFlags.BLOCK_BREAK : 0));
                out.writeLong(base + start);
                out.writeInt(p - start);
                out.writeByte(3);
            } else {
                out.writeByte(0);
                out.writeBoolean(paragraph);
                out.writeLong(base + start);
                out.writeInt(p - start);
            }
            length += p - start;
            paragraph = false;
        }
        return length;
    }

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
