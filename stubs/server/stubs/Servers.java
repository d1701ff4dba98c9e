package stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in servers of this project (not the real ones): one plain HTTP server on port 80 and one
 * HTTPS server on port 443, on this machine only; the JVM's hosts file (stubs/hosts) points the
 * app's hosts here. Each part registers its own paths.
 */
public final class Servers {
    public static HttpServer http;
    public static HttpsServer https;

    public static synchronized void start() throws Exception {
        if (http != null) return;
        // Robolectric loads this class again in each of its sandboxes: the servers of another sandbox give way
        Object other = System.getProperties().get("stubs.http");
        if (other != null) {
            ((HttpServer) other).stop(0);
            ((HttpServer) System.getProperties().get("stubs.https")).stop(0);
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 80), 50);
        https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        // each stand-in adds its contexts here
        Backend.register(http);
        SignInServer.register(http, https);
        PushServer.register(http);
        http.start();
        https.start();
        System.getProperties().put("stubs.http", http);
        System.getProperties().put("stubs.https", https);
    }

    public static synchronized void stop() {
        if (http == null) return;
        System.getProperties().remove("stubs.http");
        System.getProperties().remove("stubs.https");
        http.stop(0);
        https.stop(0);
        http = null;
        https = null;
    }

    private static SSLContext sslContext() throws Exception {
        String path = System.getProperty("javax.net.ssl.trustStore");
        char[] pwd = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        try (FileInputStream in = new FileInputStream(path)) {
            ks.load(in, pwd);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pwd);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in servers listening on this machine's loopback, ports 80 and 443");
    }
}
