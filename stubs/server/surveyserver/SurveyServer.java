/*
 * Stand-in for the survey server the app talks to (https://api.survey-service.example and its
 * media and page hosts), which can't be had here. It answers every /webservices/... endpoint the
 * app calls from the seed data in seed.json and from what the app posts (kept in memory, uploaded
 * files in a temporary directory), and serves the uploaded files, generated images, the terms and
 * privacy pages, exports, and what it holds (GET /respondents, GET /outbox for the mails it sent).
 * Point the app at it with the system property answerlite.server set to the base URL that start()
 * returns.
 */
package surveyserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONObject;

/**
 * Runs a JDK HttpServer on loopback and routes each request by its path, after cutting off query
 * and fragment and folding repeated slashes. /webservices/ bodies are parsed into a Form and
 * answered by Api.call under the api lock, where a null reply becomes a 404 JSON failure. Files
 * under uploads/ and exports/ are served only when the normalized path stays inside the store's
 * directory, and /images/ paths get a one-colour PNG seeded by the path's hash. start() must run
 * before any request, since handle reads the static api it sets, and each start builds a fresh
 * Store.
 */
public class SurveyServer {

    private static HttpServer server;
    private static Api api;

    /** Starts on 127.0.0.1 (port 0 = any free port) with a fresh copy of the seed; returns the base URL. */
    public static synchronized String start(int port) {
        try {
            stop();
            api = new Api(new Store());
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", SurveyServer::handle);
            server.setExecutor(Executors.newCachedThreadPool(task -> {
                Thread thread = new Thread(task);
                thread.setDaemon(true);
                return thread;
            }));
            server.start();
            return "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException | org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        System.out.println("Survey stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8089));
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().toString().replaceAll("[?#].*", "").replaceAll("/{2,}", "/");
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (path.startsWith("/webservices/")) {
                Form form = new Form(exchange.getRequestHeaders().getFirst("Content-Type"), body, api.store.files);
                JSONObject reply;
                synchronized (api) {
                    reply = api.call(path, form);
                }
                if (reply == null) {
                    send(exchange, 404, "application/json", Api.fail("Unknown endpoint").toString().getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            Path file = path.startsWith("/uploads/") || path.startsWith("/exports/")
                    ? api.store.files.resolve(path.substring(1)).normalize() : null;
            if (file != null && file.startsWith(api.store.files) && Files.isRegularFile(file)) {
                send(exchange, 200, contentType(path), Files.readAllBytes(file));
            } else if (path.startsWith("/pages/") || path.equals("/download")) {
                String page = api.page(path);
                send(exchange, page == null ? 404 : 200, "text/html; charset=utf-8", (page == null ? "Not found" : page).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", png(path.hashCode()));
            } else if (path.equals("/outbox") || path.equals("/respondents")) {
                synchronized (api) {
                    send(exchange, 200, "application/json", (path.equals("/outbox") ? api.store.mails : api.store.respondents).toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String contentType(String path) {
        String p = path.toLowerCase();
        return p.endsWith(".jpg") || p.endsWith(".jpeg") ? "image/jpeg" : p.endsWith(".png") ? "image/png"
                : p.endsWith(".wav") ? "audio/wav" : p.endsWith(".mp4") ? "video/mp4" : p.endsWith(".csv") ? "text/csv"
                : p.endsWith(".html") ? "text/html" : p.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** A 16x16 PNG of one colour picked from seed. */
    static byte[] png(int seed) throws IOException {
        byte[] raw = new byte[16 * 49];
        for (int y = 0; y < 16; y++) {
            for (int x = 0; x < 16; x++) {
                raw[y * 49 + 1 + x * 3] = (byte) (seed >> 16);
                raw[y * 49 + 2 + x * 3] = (byte) (seed >> 8);
                raw[y * 49 + 3 + x * 3] = (byte) (seed | 0x40);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        byte[] packed = new byte[2048];
        int size = deflater.deflate(packed);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", new byte[]{0, 0, 0, 16, 0, 0, 0, 16, 8, 2, 0, 0, 0}, 13);
        chunk(out, "IDAT", packed, size);
        chunk(out, "IEND", new byte[0], 0);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data, int length) throws IOException {
        out.write(new byte[]{(byte) (length >> 24), (byte) (length >> 16), (byte) (length >> 8), (byte) length});
        CRC32 crc = new CRC32();
        crc.update(type.getBytes(StandardCharsets.US_ASCII));
        crc.update(data, 0, length);
        out.write(type.getBytes(StandardCharsets.US_ASCII));
        out.write(data, 0, length);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /**
     * A posted form: JsonTask's raw "k=v&k=v" body (not URL-encoded), okhttp's URL-encoded
     * FormBody, or a multipart body whose file parts are saved under uploads/ and stand as their
     * served path. Repeated names keep every value in order; get() returns the last, as PHP does.
     */
    static class Form {
        final List<String[]> parts = new ArrayList<>();

        Form(String contentType, byte[] body, Path files) throws IOException {
            if (contentType != null && contentType.startsWith("multipart/")) {
                multipart(body, contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", ""), files);
                return;
            }
            String text = new String(body, StandardCharsets.UTF_8);
            boolean encoded = text.contains("%5B") || text.contains("%5b");
            for (String pair : text.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String name = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
                parts.add(encoded ? new String[]{URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8")} : new String[]{name, value});
            }
        }

        private void multipart(byte[] body, String boundary, Path files) throws IOException {
            String data = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : data.split("--" + java.util.regex.Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String head = part.substring(0, split);
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String name = attribute(head, "name");
                String fileName = attribute(head, "filename");
                if (name == null) continue;
                byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
                if (fileName != null) {
                    Path dir = Files.createDirectories(files.resolve("uploads"));
                    String stored = (parts.size() + 1) + "_" + System.nanoTime() % 100000 + "_" + fileName.replaceAll("[^A-Za-z0-9._-]", "_");
                    Files.write(dir.resolve(stored), bytes);
                    parts.add(new String[]{name, "/uploads/" + stored});
                } else {
                    parts.add(new String[]{name, new String(bytes, StandardCharsets.UTF_8)});
                }
            }
        }

        private static String attribute(String head, String key) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
            return m.find() ? m.group(1).replace("%22", "\"") : null;
        }

        String get(String name) {
            String value = "";
            for (String[] part : parts) {
                if (part[0].equals(name)) value = part[1];
            }
            return value;
        }

        int getInt(String name) {
            return Store.toInt(get(name));
        }

        List<String> all(String name) {
            List<String> values = new ArrayList<>();
            for (String[] part : parts) {
                if (part[0].equals(name)) values.add(part[1]);
            }
            return values;
        }
    }
}
