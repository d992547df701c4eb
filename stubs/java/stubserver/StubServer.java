/*
 * Stand-in for the app's backend, which cannot be had: a small working HTTP server (JDK HttpServer and
 * Gson) for the 27 /api/ endpoints the app calls, the files and pages whose URLs those replies hand out,
 * the payment notice that a test sends in place of the pay service, and one test hook
 * (/admin/confirm.html). State is kept in memory (Store), seeded from stubserver/seed.json. Not the real
 * service.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import javax.imageio.ImageIO;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * 替身后端：HTTP 服务、参数解析、回复信封（code/errCode/errMsg/result）、图片/页面/安装包文件，以及启动入口。
 */
public class StubServer {
    private final HttpServer server;
    private final Store store;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final Map<String, byte[]> pngs = new HashMap<>();

    private StubServer(HttpServer server, JsonObject seed) {
        this.server = server;
        this.store = new Store("http://127.0.0.1:" + server.getAddress().getPort(), seed);
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port), seeded from the class-path seed file. */
    public static StubServer start(int port) {
        System.setProperty("java.awt.headless", "true");
        try (InputStream in = StubServer.class.getClassLoader().getResourceAsStream("stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("stubserver/seed.json not on the class path");
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            final StubServer s = new StubServer(http, seed);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    s.handle(ex);
                }
            });
            http.start();
            return s;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code "sent" to the mobile, or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            Store.Sms s = store.sms.get(mobile);
            return s == null ? null : s.code;
        }
    }

    /** Port from args[0] (default 8086); prints the base URL and runs until killed. */
    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8086);
        System.out.println(s.getBaseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            synchronized (store) {
                if (path.startsWith("/api/") || path.startsWith("/notice/") || path.startsWith("/admin/")) {
                    Store.Reply r = store.call(path, params);
                    reply(ex, r == null ? 404 : 200, r == null ? Store.fail(404, "接口不存在") : r);
                } else {
                    serveFile(ex, path);
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, Store.fail(500, "服务器繁忙，请稍后再试"));
        } finally {
            ex.close();
        }
    }

    /** Query string and x-www-form-urlencoded body; a missing key, "" and "null" all mean absent. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), p);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        InputStream in = ex.getRequestBody();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            body.write(buf, 0, n);
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.toLowerCase().contains("x-www-form-urlencoded")) {
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), p);
        }
        return p;
    }

    private static void parseForm(String s, Map<String, String> p) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String key = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String value = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            if (value.isEmpty() || value.equals("null")) {
                p.remove(key);
            } else {
                p.put(key, value);
            }
        }
    }

    /** The envelope: code and errCode (same value), errMsg, result, plus the reply's top-level keys. */
    private void reply(HttpExchange ex, int status, Store.Reply r) throws IOException {
        JsonObject o = new JsonObject();
        o.addProperty("code", r.code);
        o.addProperty("errCode", r.code);
        o.addProperty("errMsg", r.msg);
        o.add("result", r.result);
        for (Map.Entry<String, JsonElement> e : r.top.entrySet()) {
            o.add(e.getKey(), e.getValue());
        }
        send(ex, status, "application/json;charset=UTF-8", gson.toJson(o).getBytes(StandardCharsets.UTF_8));
    }

    /** Placeholder images, stored avatars, generated pages and the version's install file. */
    private void serveFile(HttpExchange ex, String path) throws IOException {
        String apk = "/files/" + store.version.get("apk_file").getAsString();
        String html = store.pageHtml(path);
        String image = path.startsWith("/files/img/") && path.endsWith(".png") ? path.substring(11, path.length() - 4) : "";
        Store.User owner = path.startsWith("/files/avatar/") && path.lastIndexOf('.') > 14
                ? store.user(path.substring(14, path.lastIndexOf('.'))) : null;
        if (html != null) {
            send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        } else if (store.images.contains(image)) {
            send(ex, 200, "image/png", png(image));
        } else if (owner != null && owner.avatar != null) {
            send(ex, 200, "png".equals(owner.avatarExt) ? "image/png" : "image/jpeg", owner.avatar);
        } else if (path.equals(apk)) {
            // The body served under the Android package content type is a line of plain text, not
            // a real Android package, which is a ZIP archive, so anything that tries to install or
            // unpack the download will fail.
            String text = "Placeholder install file of version " + store.version.get("ver_name").getAsString()
                    + " from the stand-in backend.\n";
            send(ex, 200, "application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 404, "text/plain;charset=UTF-8", "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** A solid-colour PNG per image name (the colour follows from the name). */
    private byte[] png(String name) throws IOException {
        byte[] b = pngs.get(name);
        if (b == null) {
            BufferedImage img = new BufferedImage(320, 200, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.45f, 0.85f));
            g.fillRect(0, 0, 320, 200);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            b = out.toByteArray();
            pngs.put(name, b);
        }
        return b;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
