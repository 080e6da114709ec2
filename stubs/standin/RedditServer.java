/*
 * Stand-in for reddit's listing API, which this machine can't reach: a small HTTP server on
 * loopback. GET /r/{subreddit}/{sort}.json?limit=N answers a listing, on one line, computed from a
 * data file of posts (the setting reddit.data, stubs/reddit-posts.tsv by default); GET
 * /img/{id}.png?width=W serves each post's picture, a plain image in the post's colour, at full
 * size or scaled to W. An unknown subreddit answers 404.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class RedditServer implements HttpHandler {

    // Columns of the data file, tab separated; lines starting with # are comments.
    private static final int ID = 0, SUBREDDIT = 1, TITLE = 2, AUTHOR = 3, UPS = 4, DOWNS = 5,
            AGE_HOURS = 6, OVER_18 = 7, DISTINGUISHED = 8, COLOR = 9, WIDTH = 10, HEIGHT = 11;
    private static final int[] RESOLUTION_WIDTHS = {108, 320, 640};
    private static final Pattern LISTING = Pattern.compile("/r/([^/]+)/(hot|new|top)\\.json");
    private static final Pattern IMAGE = Pattern.compile("/img/([^/.]+)\\.png");

    private final List<String[]> posts = new ArrayList<>();
    private String base;

    /** Starts a server on a free loopback port and returns its base address. */
    public static String start() throws IOException {
        RedditServer handler = new RedditServer();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("reddit.data", "stubs/reddit-posts.tsv")), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) handler.posts.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", handler);
        server.start();
        handler.base = "http://127.0.0.1:" + server.getAddress().getPort();
        return handler.base;
    }

    public static void main(String[] args) throws IOException {
        System.out.println("reddit stand-in at " + start());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery() == null ? "" : exchange.getRequestURI().getQuery();
        Matcher listing = LISTING.matcher(path);
        Matcher image = IMAGE.matcher(path);
        byte[] body = null;
        String type = "application/json";
        if (listing.matches()) {
            body = listing(listing.group(1), listing.group(2), param(query, "limit", 25));
        } else if (image.matches()) {
            body = image(image.group(1), param(query, "width", 0));
            type = "image/png";
        }
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] listing(String subreddit, String sort, int limit) {
        List<String[]> found = new ArrayList<>();
        for (String[] post : posts) {
            if (post[SUBREDDIT].equalsIgnoreCase(subreddit)) found.add(post);
        }
        if (found.isEmpty()) return null;
        Comparator<String[]> order;
        if (sort.equals("new")) {
            order = Comparator.comparingDouble(p -> num(p, AGE_HOURS));
        } else if (sort.equals("top")) {
            order = Comparator.comparingDouble(p -> -num(p, UPS));
        } else {
            // hot: the score decays with the post's age
            order = Comparator.comparingDouble(p -> -(num(p, UPS) - num(p, DOWNS)) / Math.pow(num(p, AGE_HOURS) + 2, 1.5));
        }
        // Reddit ranks hot by the logarithm of the score plus the post's time rather than by this
        // age decay, and ranks top within a time window rather than by raw ups across every post.
        found.sort(order);
        StringBuilder json = new StringBuilder("{\"kind\":\"Listing\",\"data\":{\"children\":[");
        // Reddit caps limit at 100, while here any limit is honoured, and a limit of zero or less
        // gives an empty children array.
        for (int i = 0; i < Math.min(limit, found.size()); i++) {
            String[] p = found.get(i);
            if (i > 0) json.append(',');
            json.append("{\"kind\":\"t3\",\"data\":{\"title\":").append(str(p[TITLE]))
                    .append(",\"author\":").append(str(p[AUTHOR]))
                    .append(",\"permalink\":").append(str("/r/" + p[SUBREDDIT] + "/comments/" + p[ID] + "/"))
                    .append(",\"ups\":").append(p[UPS]).append(",\"downs\":").append(p[DOWNS])
                    .append(",\"over_18\":").append(p[OVER_18])
                    .append(",\"distinguished\":").append(p[DISTINGUISHED].equals("-") ? "null" : str(p[DISTINGUISHED]))
                    .append(",\"preview\":{\"images\":[{\"source\":").append(size(p, 0)).append(",\"resolutions\":[");
            int width = (int) num(p, WIDTH);
            boolean first = true;
            // Reddit's previews also offer widths such as 216, 960 and 1080, while here only the
            // widths in this table that are below the source width appear.
            for (int w : RESOLUTION_WIDTHS) {
                if (w >= width) break;
                json.append(first ? "" : ",").append(size(p, w));
                first = false;
            }
            json.append("]}]}}}");
        }
        // Reddit's listing data also carries after and before cursors for paging, which this
        // listing leaves out.
        return json.append("]}}").toString().getBytes(StandardCharsets.UTF_8);
    }

    private String size(String[] post, int width) {
        int w = width == 0 ? (int) num(post, WIDTH) : width;
        String url = base + "/img/" + post[ID] + ".png" + (width == 0 ? "" : "?width=" + width);
        return "{\"url\":" + str(url) + ",\"width\":" + w + ",\"height\":" + scaledHeight(post, w) + "}";
    }

    private byte[] image(String id, int width) throws IOException {
        for (String[] p : posts) {
            if (!p[ID].equals(id)) continue;
            int fullWidth = (int) num(p, WIDTH);
            int w = width <= 0 || width > fullWidth ? fullWidth : width;
            int h = scaledHeight(p, w);
            BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.decode(p[COLOR]).getRGB();
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) picture.setRGB(x, y, rgb);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(picture, "png", out);
            return out.toByteArray();
        }
        return null;
    }

    /** The post's height at the given width, so the listing and the served image agree. */
    private static int scaledHeight(String[] post, int width) {
        return (int) Math.max(1, (long) num(post, HEIGHT) * width / (long) num(post, WIDTH));
    }

    private static double num(String[] post, int column) {
        return Double.parseDouble(post[column]);
    }

    private static int param(String query, String name, int fallback) {
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) return Integer.parseInt(pair.substring(name.length() + 1));
        }
        return fallback;
    }

    private static String str(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }
}
