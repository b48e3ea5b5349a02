/*
 * Stand-in for the dictionary vendor's licence server, which can't be had here: it answers every
 * online registration check with a refusal, whatever it is asked. The app reaches it through a
 * setting, not a code change: point the JVM's http.proxyHost and http.proxyPort at it.
 *
 *   java stubs/licence/LicenceServer.java 8080
 */
package licence;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LicenceServer {
    /** Serves on localhost; port 0 takes a free one, which the server's address tells. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> {
            byte[] refusal = "- No purchase found for this UIN".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, refusal.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(refusal);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]));
    }
}
