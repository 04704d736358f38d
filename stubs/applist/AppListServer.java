// Stand-in for the app-list server (it can't be had here). Serves the files of this folder on a
// loopback port: GET /applist.json is the more-apps list, with {base} replaced by this server's own
// address; any other GET is a file of this folder. A POST is a first-launch report: it is recorded
// (printed, and kept in reports) and answered 200.
// Run: java stubs/applist/AppListServer.java [port]   (0 or none: a free port; the address is printed)
package applist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppListServer {
    public final List<String> reports = new CopyOnWriteArrayList<>();
    private final HttpServer server;
    private final Path folder;

    public AppListServer(int port, Path folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address of the list, for the applist.url setting. */
    public String listUrl() {
        return base() + "/applist.json";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        if ("POST".equals(exchange.getRequestMethod())) {
            String report = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            reports.add(report);
            System.out.println("first-launch report: " + report);
            body = "ok".getBytes(StandardCharsets.UTF_8);
        } else {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1)).normalize();
            if (!file.startsWith(folder) || !Files.isRegularFile(file)) {
                status = 404;
                body = "not found".getBytes(StandardCharsets.UTF_8);
            } else if (file.toString().endsWith(".json")) {
                body = Files.readString(file).replace("{base}", base()).getBytes(StandardCharsets.UTF_8);
            } else {
                body = Files.readAllBytes(file);
            }
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AppListServer server = new AppListServer(port, Paths.get("stubs/applist").toAbsolutePath());
        System.out.println("applist.url=" + server.listUrl());
    }
}
