/*
 * Stand-in for the app's servers (shop, soft store, update, feedback, statistics): a small local HTTP server
 * that computes its replies from the requests. Tests and runs reach it through -Djdk.net.hosts.file=stubs/hosts,
 * which maps the server names the app uses to 127.0.0.1; it listens on 127.0.0.1 port 80.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StandInServer {

    /** Handlers by host name (without port), as the Host header names them, then by path prefix. */
    private static final Map<String, Map<String, HttpHandler>> HOSTS = new LinkedHashMap<String, Map<String, HttpHandler>>();

    private static HttpServer server;

    /** Hands each request to the handler registered for its host and path. */
    static final HttpHandler DISPATCH = new HttpHandler() {
        public void handle(HttpExchange exchange) throws IOException {
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host != null && host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            String path = exchange.getRequestURI().getPath();
            HttpHandler handler = null;
            synchronized (StandInServer.class) {
                Map<String, HttpHandler> paths = HOSTS.get(host);
                String best = null;
                for (String prefix : paths == null ? new java.util.HashSet<String>() : paths.keySet()) {
                    if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                        best = prefix;
                    }
                }
                if (best != null) {
                    handler = paths.get(best);
                }
            }
            if (handler == null) {
                reply(exchange, 404, "text/plain", "no such host: " + host);
            } else {
                handler.handle(exchange);
            }
        }
    };

    private StandInServer() {
    }

    /** Serves requests for host through handler. */
    public static synchronized void register(String host, HttpHandler handler) {
        register(host, "/", handler);
    }

    /** Serves requests for host whose path starts with prefix through handler; the longest prefix wins. */
    public static synchronized void register(String host, String prefix, HttpHandler handler) {
        Map<String, HttpHandler> paths = HOSTS.get(host);
        if (paths == null) {
            paths = new LinkedHashMap<String, HttpHandler>();
            HOSTS.put(host, paths);
        }
        paths.put(prefix, handler);
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", DISPATCH);
        server.start();
    }

    /** Sends a whole reply and closes the exchange. */
    public static void reply(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        start();
    }
}
