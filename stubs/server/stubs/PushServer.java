package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the push registration server (not the real one), on the shared plain HTTP server:
 * - m6_gcm.cgi?os=android&r=1&token=T registers T; ...&ur=1 with the form body token=T unregisters it;
 * - the older client's POST /gcm/register and /gcm/unregister with the form body regId=T.
 * Each request's token is recorded in {@link #requests}.
 * Every answer is HTTP/1.1 200 OK, with the body OK.
 */
public final class PushServer {
    public static final class Request {
        /** "register" or "unregister" */
        public final String what;
        public final String path;
        public final String token;

        Request(String what, String path, String token) {
            this.what = what;
            this.path = path;
            this.token = token;
        }
    }

    public static final List<Request> requests = Collections.synchronizedList(new ArrayList<>());

    static void register(HttpServer http) {
        http.createContext("/m6_gcm.cgi", PushServer::gcm);
        http.createContext("/gcm/", PushServer::legacy);
    }

    private static void gcm(HttpExchange ex) throws IOException {
        String query = ex.getRequestURI().getRawQuery();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        boolean unregister = param(query, "ur") != null;
        String token = unregister ? param(body, "token") : param(query, "token");
        requests.add(new Request(unregister ? "unregister" : "register", ex.getRequestURI().getPath(), token));
        ok(ex);
    }

    private static void legacy(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        requests.add(new Request(path.endsWith("/unregister") ? "unregister" : "register", path, param(body, "regId")));
        ok(ex);
    }

    private static String param(String form, String name) {
        if (form == null) return null;
        for (String kv : form.split("&")) {
            int eq = kv.indexOf('=');
            String k = eq < 0 ? kv : kv.substring(0, eq);
            if (k.equals(name)) {
                return eq < 0 ? "" : URLDecoder.decode(kv.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void ok(HttpExchange ex) throws IOException {
        byte[] b = "OK".getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/plain");
        ex.sendResponseHeaders(200, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
