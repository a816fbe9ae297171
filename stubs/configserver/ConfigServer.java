// Stand-in for the app's remote config server (MainActivity.getConfig reads R.string.link_sever):
// serves one JSON file, with ResponseSever's fields, to every GET, on the loopback interface only.
// Run beside the app:  java stubs/configserver/ConfigServer.java <config.json> [port, default 18080]
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class ConfigServer {

    public static final int DEFAULT_PORT = 18080;

    private ConfigServer() {
    }

    /** Starts serving the file at 127.0.0.1:port; the file is read again on every request. */
    public static HttpServer start(final Path json, int port) throws IOException {
        HttpServer server = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = Files.readAllBytes(json);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: ConfigServer <config.json> [port]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_PORT;
        start(Paths.get(args[0]), port);
        System.out.println("config server on http://127.0.0.1:" + port + "/ serving " + args[0]);
    }
}
