package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Stand-in for the operator's sign-in server (not the real one): answers POST <base>WT/userinfo/ from the
 * accounts file stubs/signin-accounts.txt (format at its top), on HTTPS (login/password, wassup cookie,
 * collective) and on HTTP (the implicit host).
 * <ul>
 * <li>wt-email or wt-msisdn + wt-pwd: that account's ident fields; wrong login or password: 401;
 * a temporary / expired password: 403 with the WTResponse error 1010 (with lostlocation) / 1020;</li>
 * <li>no login, Cookie wassup=&lt;cooses&gt;: that account again (401 when unknown);</li>
 * <li>no login, no cookie: the collective account when wt-idcoll is sent, else the implicit (SIM) one.</li>
 * </ul>
 * wct is 2 (cookie to keep) when wt-cvt is not 1; wvd (cookie end, GMT) is 30 days on.
 */
public final class SignInServer implements HttpHandler {

    static final File ACCOUNTS = new File(System.getProperty("stubs.dir", "stubs"), "signin-accounts.txt");

    static final class Account {
        String email, msisdn, password, state;
        Map<String, String> fields = new LinkedHashMap<>();
    }

    private SignInServer() {
    }

    public static void register(HttpServer http, HttpServer https) {
        SignInServer server = new SignInServer();
        http.createContext("/WT/userinfo/", server);
        https.createContext("/WT/userinfo/", server);
    }

    static List<Account> accounts() throws IOException {
        List<Account> list = new ArrayList<>();
        for (String line : Files.readAllLines(ACCOUNTS.toPath(), StandardCharsets.UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] col = line.split("\\|", 5);
            Account a = new Account();
            a.email = col[0];
            a.msisdn = col[1];
            a.password = col[2];
            a.state = col[3];
            for (String f : col[4].split(";")) {
                int eq = f.indexOf('=');
                a.fields.put(f.substring(0, eq), f.substring(eq + 1));
            }
            list.add(a);
        }
        return list;
    }

    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> form = new HashMap<>();
        // UrlEncodedFormEntity's default charset
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            form.put(URLDecoder.decode(key, StandardCharsets.ISO_8859_1), URLDecoder.decode(value, StandardCharsets.ISO_8859_1));
        }
        return form;
    }

    static String wassup(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String c : header.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("wassup")) return kv[1];
            }
        }
        return null;
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            if (!"POST".equals(ex.getRequestMethod())) {
                reply(ex, 405, "<WTResponse><error><code>405</code></error></WTResponse>");
                return;
            }
            Map<String, String> form = form(ex);
            List<Account> accounts = accounts();
            String email = form.get("wt-email");
            String msisdn = form.get("wt-msisdn");
            String cookie = wassup(ex);
            Account found = null;
            if (email != null || msisdn != null) {
                for (Account a : accounts) {
                    if ((email != null && a.email.equalsIgnoreCase(email)) || (msisdn != null && a.msisdn.equals(msisdn))) found = a;
                }
                if (found == null || !found.password.equals(form.get("wt-pwd"))) {
                    reply(ex, 401, "<WTResponse><error><code>1000</code><message>bad login or password</message></error></WTResponse>");
                    return;
                }
                String base = (ex.getHttpContext().getServer() instanceof com.sun.net.httpserver.HttpsServer ? "https://" : "http://")
                        + ex.getRequestHeaders().getFirst("Host") + "/";
                if (found.state.equals("temporary")) {
                    reply(ex, 403, "<WTResponse><error><code>1010</code><message>temporary password</message><lostlocation>"
                            + xml(base + "WT/lost/?login=" + found.email) + "</lostlocation></error></WTResponse>");
                    return;
                }
                if (found.state.equals("expired")) {
                    reply(ex, 403, "<WTResponse><error><code>1020</code><message>expired password</message></error></WTResponse>");
                    return;
                }
            } else if (cookie != null) {
                for (Account a : accounts) {
                    if (cookie.equals(a.fields.get("cooses"))) found = a;
                }
            } else {
                String wanted = form.containsKey("wt-idcoll") ? "collective" : "implicit";
                for (Account a : accounts) {
                    if (a.state.equals(wanted)) found = a;
                }
            }
            if (found == null) {
                reply(ex, 401, "<WTResponse><error><code>1001</code><message>unknown identity</message></error></WTResponse>");
                return;
            }
            SimpleDateFormat wvd = new SimpleDateFormat("yyyyMMddHHmmss");
            wvd.setTimeZone(TimeZone.getTimeZone("GMT"));
            Map<String, String> ident = new LinkedHashMap<>(found.fields);
            ident.put("ulo", found.email);
            ident.put("msisdn", found.msisdn);
            ident.put("wct", "1".equals(form.getOrDefault("wt-cvt", "1")) ? "1" : "2");
            ident.put("wvd", wvd.format(new Date(System.currentTimeMillis() + 30L * 24 * 3600 * 1000)));
            StringBuilder doc = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<WTResponse>\n");
            for (Map.Entry<String, String> e : ident.entrySet()) {
                doc.append("  <ident name=\"").append(xml(e.getKey())).append("\" value=\"").append(xml(e.getValue())).append("\"/>\n");
            }
            reply(ex, 200, doc.append("</WTResponse>\n").toString());
        } catch (RuntimeException e) {
            reply(ex, 500, "<WTResponse><error><code>500</code><message>" + xml(String.valueOf(e)) + "</message></error></WTResponse>");
        }
    }

    static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static void reply(HttpExchange ex, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
