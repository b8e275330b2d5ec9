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

    /** Handlers by host name (without port), as the Host header names them. */
    private static final Map<String, HttpHandler> HOSTS = new LinkedHashMap<String, HttpHandler>();

    private static HttpServer server;

    private StandInServer() {
    }

    /** Serves requests for host through handler. */
    public static synchronized void register(String host, HttpHandler handler) {
        HOSTS.put(host, handler);
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                if (host != null && host.indexOf(':') >= 0) {
                    host = host.substring(0, host.indexOf(':'));
                }
                HttpHandler handler;
                synchronized (StandInServer.class) {
                    handler = HOSTS.get(host);
                }
                if (handler == null) {
                    reply(exchange, 404, "text/plain", "no such host: " + host);
                } else {
                    handler.handle(exchange);
                }
            }
        });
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
