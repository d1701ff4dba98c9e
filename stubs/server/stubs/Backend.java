package stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Stand-in for the app's backend (not the real one), on the shared plain HTTP server:
 * - m6_appli.cgi?PG_LAUNCH: recorded, answered "OK";
 * - m6_appli.cgi?PG_CHECKM6: "1" when the PXALIAS header is the app's encoding (PXNavParam.msisdnChiffre:
 *   URL-safe Base64 of the msisdn, no padding) of a number of stubs/server/subscribers.txt and, when the
 *   line gives a segment, PXSC is that segment; "0" otherwise;
 * - m6_appli2.cgi?PG_X[&...]: the page document stubs/pages/PG_X[_RUB][_p].xml (the values of the RUB,
 *   p and photo parameters added when that file exists), gzipped as application/m6app, or the web page
 *   PG_X....html for the web view block; 404 when there is none;
 * - PG_COM: stubs/pages/PG_COM.xml plus a row for each comment posted to it (its com parameter);
 * - a POST (photo upload): its multipart part userfile is kept in {@link #uploads}, then the page is served;
 *   /upload/N.jpg serves upload N back;
 * - in a page document, ${NAME} is replaced by the value of the request's NAME parameter (empty when it has
 *   none; after an upload, ${upload} is that upload's number): answer pages show what they received;
 * - m6_video.cgi: see {@link #video};
 * - /img/NAME.png[?w=&h=]: a PNG drawn in a colour of NAME (w x h, 320 x 180 by default), expiring in an hour.
 * Every request is recorded in {@link #requests} with its headers.
 */
public final class Backend {
    public static final class Request {
        public final String uri;
        public final Headers headers;

        Request(String uri, Headers headers) {
            this.uri = uri;
            this.headers = headers;
        }
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());
    static final File DIR = new File(System.getProperty("stubs.dir", "stubs"));

    static void register(HttpServer http) {
        http.createContext("/m6_appli.cgi", Backend::appli);
        http.createContext("/m6_appli2.cgi", Backend::page);
        http.createContext("/img/", Backend::image);
        http.createContext("/m6_video.cgi", Backend::video);
        http.createContext("/upload/", Backend::upload);
    }

    /** The URIs requested so far, in order. */
    public static List<String> uris() {
        List<String> l = new ArrayList<>();
        synchronized (requests) {
            for (Request r : requests) l.add(r.uri);
        }
        return l;
    }

    private static String record(HttpExchange ex) {
        String q = ex.getRequestURI().getRawQuery();
        requests.add(new Request(ex.getRequestURI().toString(), ex.getRequestHeaders()));
        return q == null ? "" : q;
    }

    private static void appli(HttpExchange ex) throws IOException {
        String q = record(ex);
        if (q.startsWith("PG_CHECKM6")) {
            send(ex, 200, "text/plain", subscriber(ex.getRequestHeaders()) ? "1" : "0");
        } else {
            send(ex, 200, "text/plain", "OK");
        }
    }

    static boolean subscriber(Headers h) throws IOException {
        String alias = h.getFirst("PXALIAS");
        String seg = h.getFirst("PXSC");
        if (alias == null) return false;
        for (String line : Files.readAllLines(new File(DIR, "server/subscribers.txt").toPath())) {
            String[] f = line.trim().split("\\s+");
            if (f[0].isEmpty() || f[0].startsWith("#")) continue;
            String enc = Base64.getUrlEncoder().withoutPadding().encodeToString(f[0].getBytes(StandardCharsets.UTF_8));
            if (enc.equals(alias) && (f.length < 2 || f[1].equals(seg))) return true;
        }
        return false;
    }

    /** Comments posted (the com parameter of PG_COM), shown after the comments of stubs/pages/PG_COM.xml. */
    public static final List<String> comments = Collections.synchronizedList(new ArrayList<>());
    /** Bodies of the multipart uploads (POST m6_appli2.cgi), the userfile part only (null when there is none). */
    public static final List<byte[]> uploads = Collections.synchronizedList(new ArrayList<>());

    private static void page(HttpExchange ex) throws IOException {
        String q = record(ex);
        Map<String, String> values = new HashMap<>();
        for (String p : q.split("&"))
            if (p.indexOf('=') > 0) values.put(p.substring(0, p.indexOf('=')), URLDecoder.decode(p.substring(p.indexOf('=') + 1), StandardCharsets.UTF_8));
        if (ex.getRequestMethod().equals("POST")) {
            uploads.add(userfile(ex));
            values.put("upload", Integer.toString(uploads.size() - 1));
        }
        if (q.startsWith("PG_COM&") && values.containsKey("com")) comments.add(values.get("com"));
        File f = pageFile(q);
        if (f != null && f.getName().equals("PG_COM.xml")) {
            String doc = Files.readString(f.toPath());
            StringBuilder rows = new StringBuilder();
            for (String c : comments)
                rows.append("  <HeadLine width=\"320u\" viewType=\"40\" title=\"Moi\" desc_2=\"").append(c.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;"))
                        .append("\" time=\"").append(System.currentTimeMillis() / 1000).append("\" filter1=\"1\"/>\n");
            send(ex, 200, "application/xml", doc.replace("</comments>", rows + "</comments>"));
            return;
        }
        if (f == null) {
            send(ex, 404, "text/plain", "no page");
            return;
        }
        if (f.getName().endsWith(".html")) {
            send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(f.toPath()));
            return;
        }
        Matcher m = Pattern.compile("\\$\\{(\\w+)\\}").matcher(Files.readString(f.toPath()));
        StringBuilder doc = new StringBuilder();
        while (m.find())
            m.appendReplacement(doc, Matcher.quoteReplacement(values.getOrDefault(m.group(1), "")
                    .replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;")));
        m.appendTail(doc);
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(b)) {
            gz.write(doc.toString().getBytes(StandardCharsets.UTF_8));
        }
        send(ex, 200, "application/m6app", b.toByteArray());
    }

    /** The page file of a query: its first parameter, then the RUB and p values while such a file exists. */
    static File pageFile(String query) {
        String[] params = query.split("&");
        String key = params[0];
        for (String name : new String[] {"RUB", "p", "photo"}) {
            for (String p : params) {
                if (p.startsWith(name + "=") && new File(DIR, "pages/" + key + "_" + p.substring(name.length() + 1) + ".xml").exists())
                    key = key + "_" + p.substring(name.length() + 1);
            }
        }
        File f = new File(DIR, "pages/" + key + ".xml");
        if (!f.exists()) f = new File(DIR, "pages/" + key + ".html");
        return key.matches("[A-Za-z0-9_]+") && f.exists() ? f : null;
    }

    /** The part named userfile of a multipart/form-data body (boundary from the Content-Type), or null. */
    static byte[] userfile(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        String b = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"userfile\"", text.indexOf(b));
        if (part < 0) return null;
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n" + b, start);
        return java.util.Arrays.copyOfRange(body, start, end);
    }

    /**
     * m6_video.cgi?v=NAME: needs the sign-in cookie; a first request is redirected to its session URL
     * (s=...), which sets a JSESSIONID cookie and answers stubs/pages/video/NAME.mp4. Errors are the
     * XML error documents the app reads (code, title, description).
     */
    private static void video(HttpExchange ex) throws IOException {
        String q = record(ex);
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        String v = q.replaceAll("^v=([A-Za-z0-9_]+).*", "$1");
        File f = new File(DIR, "pages/video/" + v + ".mp4");
        if (cookie == null || cookie.endsWith("=") || cookie.endsWith("=null")) {
            videoError(ex, 401, "Vous devez être connecté pour voir cette vidéo.");
        } else if (!q.contains("&s=")) {
            ex.getResponseHeaders().set("Location", "http://pages.splash.example/m6_video.cgi?v=" + v + "&s=" + Long.toHexString(System.nanoTime()));
            ex.sendResponseHeaders(302, -1);
            ex.close();
        } else {
            ex.getResponseHeaders().set("Set-Cookie", "JSESSIONID=" + q.substring(q.indexOf("&s=") + 3) + "; Path=/");
            if (f.exists()) send(ex, 200, "video/mp4", Files.readAllBytes(f.toPath()));
            else videoError(ex, 404, "Cette vidéo n'est pas disponible.");
        }
    }

    /** /upload/N.jpg: the photo of upload N. */
    private static void upload(HttpExchange ex) throws IOException {
        record(ex);
        String n = ex.getRequestURI().getPath().replaceAll("^/upload/([0-9]+)\\.jpg$", "$1");
        if (n.matches("[0-9]+") && Integer.parseInt(n) < uploads.size() && uploads.get(Integer.parseInt(n)) != null) send(ex, 200, "image/jpeg", uploads.get(Integer.parseInt(n)));
        else send(ex, 404, "text/plain", "no upload");
    }

    static void videoError(HttpExchange ex, int code, String description) throws IOException {
        send(ex, 200, "application/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><r><error><code>" + code
                + "</code><title>Impossible de lire la vidéo</title><description>" + description + "</description></error></r>");
    }

    private static void image(HttpExchange ex) throws IOException {
        String q = record(ex);
        String name = ex.getRequestURI().getPath().substring("/img/".length()).replaceAll("\\..*", "");
        int w = 320, h = 180;
        for (String p : q.split("&")) {
            if (p.startsWith("w=")) w = Integer.parseInt(p.substring(2));
            if (p.startsWith("h=")) h = Integer.parseInt(p.substring(2));
        }
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        g.drawRect(w / 8, h / 8, w * 3 / 4, h * 3 / 4);
        g.dispose();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        ImageIO.write(img, "png", b);
        ex.getResponseHeaders().set("Expires", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME
                .format(java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).plusHours(1)));
        send(ex, 200, "image/png", b.toByteArray());
    }

    static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        send(ex, code, type, body.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(body);
        }
    }
}
