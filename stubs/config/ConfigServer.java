package config;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the remote ad-config server, which can't be had here. It answers
 * GET /patch_apkstate.php/?p=PKG with the file PKG.json of its folder, or {} when it has none.
 * Start: java -cp target/classes config.ConfigServer PORT [FOLDER], FOLDER stubs/config by default.
 */
public final class ConfigServer {
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/patch_apkstate.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String query = exchange.getRequestURI().getQuery();
                String pkg = query != null && query.startsWith("p=") ? query.substring(2) : "";
                File file = new File(folder, pkg + ".json");
                byte[] body = file.isFile() ? Files.readAllBytes(file.toPath())
                        : "{}".getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/config"));
    }
}
