/*
 * Stand-in for the app's servers (they can't be reached here): one small HTTP server on loopback
 * (JDK com.sun.net.httpserver) at the port of the app's string resource server_root. Each route
 * computes its reply from the request and the server's own data; KeyPlatform answers the BLE key
 * SDK's /bt/... paths, Videos the video server and the VOD upload.
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public final class AppServer {
    public static final int PORT = 18080;
    private static AppServer instance;

    private final HttpServer server;
    public final KeyPlatform keyPlatform = new KeyPlatform();
    public final Orders orders = new Orders();
    private final Common common = new Common();
    public final Videos videos = new Videos();

    private AppServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/bt/", new Route() {
            @Override
            String reply(HttpExchange exchange, String request) throws Exception {
                return keyPlatform.handle(exchange.getRequestURI().getPath(), request);
            }
        });
        server.createContext("/osapp/common/", new Route() {
            @Override
            String reply(HttpExchange exchange, String request) throws Exception {
                return common.handle(exchange.getRequestURI().getPath(), exchange.getRequestURI().getRawQuery());
            }
        });
        server.createContext("/api/destination/", new Route() {
            @Override
            String reply(HttpExchange exchange, String request) throws Exception {
                return orders.handle(exchange.getRequestURI().getPath(), request);
            }
        });
        server.createContext("/video/", new Route() {
            @Override
            String reply(HttpExchange exchange, String request) throws Exception {
                return videos.api(exchange.getRequestURI().getRawQuery(), request);
            }
        });
        server.createContext("/vod/upload", new Route() {
            @Override
            String reply(HttpExchange exchange, String request) throws Exception {
                return videos.upload(exchange.getRequestHeaders().getFirst("Content-Type"), request,
                        "http://" + exchange.getRequestHeaders().getFirst("Host"));
            }
        });
        server.start();
    }

    /** Starts the server once; later calls return the running one. */
    public static synchronized AppServer start() throws IOException {
        if (instance == null) {
            instance = new AppServer();
        }
        return instance;
    }

    /** Stops the running server (a later start() starts a new one). */
    public static synchronized void stop() {
        if (instance != null) {
            instance.server.stop(0);
            instance = null;
        }
    }

    abstract static class Route implements HttpHandler {
        abstract String reply(HttpExchange exchange, String request) throws Exception;

        @Override
        public void handle(HttpExchange exchange) throws IOException {
            byte[] out;
            int status = 200;
            try {
                String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
                out = reply(exchange, read(exchange.getRequestBody(), type.startsWith("multipart/")
                        ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 500;
                out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, out.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(out);
            }
        }
    }

    static String read(InputStream in) throws IOException {
        return read(in, StandardCharsets.UTF_8);
    }

    static String read(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return new String(bytes.toByteArray(), charset);
    }
}
