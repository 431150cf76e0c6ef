// Stands in for the app's background web service (backgrounds.example, GetCategories.php and the
// category image lists), which is outside code: it serves the category folders under a root folder.
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

/**
 * Endpoints (under /SEGAds/webservices/BackgroundSystem/):
 * GetCategories.php?PackageName=P gives {"data":[{"DisplayCategoryName","CategoryThumb"}],"row_count"}
 * for every sub-folder of the root (thumb = its first image);
 * GetBackgrounds.php?PackageName=P&amp;CategoryName=C gives {"data":[{"ImagePath","Width","Height"}],"row_count"}
 * for the images of folder C; Backgrounds/C/file serves the file with a Content-Length.
 * URLs handed out use the Host the request came for, so through a proxy they keep the app's server name.
 * Start by hand: java stubs/server/stubs/server/BackgroundServer.java [folder] [port]
 */
public class BackgroundServer {

    static final String BASE = "/SEGAds/webservices/BackgroundSystem/";

    private final File root;
    private HttpServer server;

    public BackgroundServer(File root) {
        this.root = root;
    }

    /** Starts on 127.0.0.1 (port 0: any free one) and returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE, this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String name = exchange.getRequestURI().getRawPath().substring(BASE.length());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + BASE;
            if (name.equals("GetCategories.php")) {
                StringBuilder data = new StringBuilder();
                File[] folders = listSorted(root, true);
                for (File folder : folders) {
                    File[] images = listSorted(folder, false);
                    data.append(data.length() > 0 ? "," : "")
                            .append("{\"DisplayCategoryName\":\"").append(json(folder.getName()))
                            .append("\",\"CategoryThumb\":\"")
                            .append(images.length > 0 ? json(imageUrl(base, folder, images[0])) : "")
                            .append("\"}");
                }
                sendJson(exchange, data, folders.length);
            } else if (name.equals("GetBackgrounds.php")) {
                File folder = child(root, query.get("CategoryName"));
                if (folder == null || !folder.isDirectory()) {
                    send(exchange, 404, "text/plain", "no such category".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                StringBuilder data = new StringBuilder();
                File[] images = listSorted(folder, false);
                for (File image : images) {
                    int[] size = imageSize(image);
                    data.append(data.length() > 0 ? "," : "")
                            .append("{\"ImagePath\":\"").append(json(imageUrl(base, folder, image)))
                            .append("\",\"Width\":").append(size[0])
                            .append(",\"Height\":").append(size[1]).append("}");
                }
                sendJson(exchange, data, images.length);
            } else if (name.startsWith("Backgrounds/")) {
                String[] parts = name.substring("Backgrounds/".length()).split("/");
                File folder = parts.length == 2 ? child(root, URLDecoder.decode(parts[0], "UTF-8")) : null;
                File image = folder != null ? child(folder, URLDecoder.decode(parts[1], "UTF-8")) : null;
                if (image == null || !image.isFile()) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                send(exchange, 200, image.getName().toLowerCase().endsWith(".png") ? "image/png" : "image/jpeg",
                        Files.readAllBytes(image.toPath()));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** A direct child of folder by name, or null for a name that would leave it. */
    private static File child(File folder, String name) {
        if (name == null || name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".")) {
            return null;
        }
        return new File(folder, name);
    }

    private static File[] listSorted(File folder, boolean folders) {
        File[] files = folder.listFiles(f -> !f.getName().startsWith(".")
                && (folders ? f.isDirectory() : f.isFile() && f.getName().toLowerCase().matches(".*\\.(png|jpe?g)")));
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files);
        return files;
    }

    private static String imageUrl(String base, File folder, File image) throws IOException {
        return base + "Backgrounds/" + URLEncoder.encode(folder.getName(), "UTF-8").replace("+", "%20")
                + "/" + URLEncoder.encode(image.getName(), "UTF-8").replace("+", "%20");
    }

    private static int[] imageSize(File image) throws IOException {
        try (ImageInputStream in = ImageIO.createImageInputStream(image)) {
            ImageReader reader = ImageIO.getImageReaders(in).next();
            reader.setInput(in);
            return new int[]{reader.getWidth(0), reader.getHeight(0)};
        }
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private static void sendJson(HttpExchange exchange, StringBuilder data, int rowCount) throws IOException {
        String body = "{\"data\":[" + data + "],\"row_count\":" + rowCount + "}";
        send(exchange, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        File folder = new File(args.length > 0 ? args[0] : "stubs/server/backgrounds");
        int port = new BackgroundServer(folder).start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Background server on 127.0.0.1:" + port + " serving " + folder.getAbsolutePath());
    }
}
