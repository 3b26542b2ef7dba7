// Stand-in for the picture server behind images.example and cdn.example (not reachable here): an HTTP server on this machine's loopback that answers /images/thumbnails/<language>/<word>.jpg and /images/<language>/<word>.jpg with a picture made from the word; any other path is an error (404).
package pictures;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class PictureServer implements AutoCloseable {
    private static final Pattern PATH = Pattern.compile("/images/(thumbnails/)?([a-z]{3})/([^/]+)\\.jpg");
    private final HttpServer server;
    private final List<String> served = new ArrayList<>();

    /** Starts serving on a free port of the loopback address. */
    public PictureServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /** The address the app's picture setting points at. */
    public String getAddress() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** The pictures served so far, as "thumbnails/eng/word" or "eng/word", oldest first. */
    public synchronized List<String> getServed() {
        return new ArrayList<>(served);
    }

    private void answer(HttpExchange exchange) throws IOException {
        final Matcher path = PATH.matcher(exchange.getRequestURI().getRawPath());
        if (!path.matches()) {
            exchange.sendResponseHeaders(HttpURLConnection.HTTP_NOT_FOUND, -1);
            exchange.close();
            return;
        }
        final String word = URLDecoder.decode(path.group(3), StandardCharsets.UTF_8);
        final byte[] jpeg = picture(word, path.group(1) != null ? 64 : 256);
        synchronized (this) {
            served.add((path.group(1) != null ? "thumbnails/" : "") + path.group(2) + "/" + word);
        }
        exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
        exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, jpeg.length);
        try (OutputStream body = exchange.getResponseBody()) {
            body.write(jpeg);
        }
    }

    /** A square in the word's own colour with a band per letter, shaded by the letter. */
    static byte[] picture(String word, int size) throws IOException {
        final BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        final Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.getHSBColor((word.hashCode() & 0xff) / 255f, 0.4f, 0.95f));
        graphics.fillRect(0, 0, size, size);
        final int band = size / Math.max(word.length(), 1);
        for (int i = 0; i < word.length(); i++) {
            graphics.setColor(Color.getHSBColor((word.charAt(i) % 32) / 32f, 0.8f, 0.5f));
            graphics.fillRect(i * band, size / 3, band - 1, size / 3);
        }
        graphics.dispose();
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
