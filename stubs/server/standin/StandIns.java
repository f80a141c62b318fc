/*
 * start() must run before any request. It binds both servers and the proxy to loopback ports the
 * system picks, and it stores the two server ports in the static fields that tunnel() reads. Only
 * after that does it set the proxy properties, so a failure leaves them unset, throws
 * IllegalStateException and keeps started false. Each connection the proxy accepts gets its own
 * daemon thread. A CONNECT is answered with 200 and its bytes are piped to the HTTPS server. Any
 * other first line is forwarded request by request to the HTTP server. In both cases a second
 * thread copies the replies back. Both servers hand each exchange to dispatch(). It strips any
 * port from the Host header (or the URI's host), looks up the lower-cased name in the map that
 * register() fills, answers 404 when no handler matches, and always closes the exchange.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in server infrastructure (test scope, not part of the app): one in-process HTTPS server and one
 * plain HTTP server on ephemeral loopback ports, reached through a small CONNECT proxy that this class
 * sets as the JVM's https/http proxy. The app keeps the host names its code names; each stand-in
 * registers an HttpHandler for the host names it answers. The server certificate (every host name as a
 * SAN) is made by the build with keytool (system property standin.keyStore); the JVM trusts it through
 * javax.net.ssl.trustStore.
 */
public final class StandIns {
    private static final Map<String, HttpHandler> HANDLERS = new ConcurrentHashMap<>();
    private static boolean started;
    private static int httpsPort;
    private static int httpPort;

    private StandIns() {
    }

    /** Starts the servers and the proxy once and points the JVM's proxy settings at the proxy. */
    public static synchronized void start() {
        if (started) {
            return;
        }
        try {
            InetAddress loopback = InetAddress.getLoopbackAddress();
            HttpsServer https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext()));
            https.createContext("/", StandIns::dispatch);
            https.setExecutor(Executors.newCachedThreadPool(daemon("standin-https")));
            https.start();
            httpsPort = https.getAddress().getPort();

            HttpServer http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
            http.createContext("/", StandIns::dispatch);
            http.setExecutor(Executors.newCachedThreadPool(daemon("standin-http")));
            http.start();
            httpPort = http.getAddress().getPort();

            ServerSocket proxy = new ServerSocket(0, 50, loopback);
            Thread accept = new Thread(() -> acceptLoop(proxy), "standin-proxy");
            accept.setDaemon(true);
            accept.start();

            String port = String.valueOf(proxy.getLocalPort());
            String host = loopback.getHostAddress();
            System.setProperty("https.proxyHost", host);
            System.setProperty("https.proxyPort", port);
            System.setProperty("http.proxyHost", host);
            System.setProperty("http.proxyPort", port);
            started = true;
        } catch (Exception e) {
            throw new IllegalStateException("stand-in servers could not start", e);
        }
    }

    /** Answers requests for the given host name (without port) with the handler. */
    public static void register(String host, HttpHandler handler) {
        HANDLERS.put(host.toLowerCase(Locale.ROOT), handler);
    }

    private static SSLContext serverContext() throws Exception {
        String file = System.getProperty("standin.keyStore");
        if (file == null) {
            throw new IllegalStateException("standin.keyStore is not set (the build makes it with keytool)");
        }
        char[] password = System.getProperty("standin.keyStorePassword", "standin").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void dispatch(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        if (host == null) {
            host = exchange.getRequestURI().getHost();
        }
        host = host == null ? "" : host.toLowerCase(Locale.ROOT);
        int colon = host.lastIndexOf(':');
        if (colon > 0) {
            host = host.substring(0, colon);
        }
        HttpHandler handler = HANDLERS.get(host);
        try {
            if (handler == null) {
                byte[] body = ("no stand-in for " + host).getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(404, body.length);
                exchange.getResponseBody().write(body);
            } else {
                handler.handle(exchange);
            }
        } finally {
            exchange.close();
        }
    }

    private static void acceptLoop(ServerSocket proxy) {
        while (true) {
            try {
                Socket client = proxy.accept();
                Thread t = new Thread(() -> tunnel(client), "standin-tunnel");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** CONNECT goes to the HTTPS server; a plain proxied request goes, line and all, to the HTTP server. */
    private static void tunnel(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            String first = readLine(in);
            Socket target;
            if (first.startsWith("CONNECT ")) {
                while (!readLine(in).isEmpty()) {
                    // skip the CONNECT request's headers
                }
                target = new Socket(InetAddress.getLoopbackAddress(), httpsPort);
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.ISO_8859_1));
                c.getOutputStream().flush();
            } else {
                target = new Socket(InetAddress.getLoopbackAddress(), httpPort);
            }
            try (Socket t = target) {
                Thread back = new Thread(() -> pipe(t, c), "standin-pipe");
                back.setDaemon(true);
                back.start();
                if (target.getPort() == httpsPort) {
                    pipe(c, t);
                } else {
                    forwardPlain(first, in, t);
                }
                back.join();
            }
        } catch (IOException | InterruptedException e) {
            // connection ended
        }
    }

    /** Plain HTTP through a proxy names the absolute URL: each request is passed on in origin form. */
    private static void forwardPlain(String line, InputStream in, Socket to) throws IOException {
        OutputStream out = to.getOutputStream();
        while (!line.isEmpty()) {
            String[] parts = line.split(" ", 3);
            if (parts.length == 3 && parts[1].contains("://")) {
                java.net.URI uri = java.net.URI.create(parts[1]);
                String path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath();
                line = parts[0] + " " + path + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery())
                        + " " + parts[2];
            }
            StringBuilder head = new StringBuilder(line).append("\r\n");
            long length = 0;
            String header;
            while (!(header = readLine(in)).isEmpty()) {
                if (header.regionMatches(true, 0, "Content-Length:", 0, 15)) {
                    length = Long.parseLong(header.substring(15).trim());
                }
                head.append(header).append("\r\n");
            }
            out.write(head.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
            for (int b; length > 0 && (b = in.read()) >= 0; length--) {
                out.write(b);
            }
            out.flush();
            line = readLine(in);
        }
        to.shutdownOutput();
    }

    private static void pipe(Socket from, Socket to) {
        byte[] buf = new byte[16384];
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            int n;
            while ((n = in.read(buf)) >= 0) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException e) {
            try {
                to.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        int b;
        while ((b = in.read()) >= 0 && b != '\n') {
            if (b != '\r') {
                sb.append((char) b);
            }
        }
        return sb.toString();
    }

    private static java.util.concurrent.ThreadFactory daemon(String name) {
        return r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        };
    }
}
