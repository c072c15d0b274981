// Stand-in for the game server (login_native.php) and the channel SDK's server (login check,
// order, real-name upload, service pages): sign-in and billing services, not rebuilt here.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves 127.0.0.1:18765. The SDK server takes form POSTs signed as
 * "sorted params&sign=md5(sorted params + key)" and answers {"code","msg","data"}.
 */
public class StandInServer {
    public static final int PORT = 18765;
    private static HttpServer server;
    private static final AtomicInteger orders = new AtomicInteger();

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            serve();
        } catch (BindException e) {
            server = null; // the port is already served: by another class loader or a server run alone
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void serve() throws IOException {
        final String game = resource("game-server.json");
        final String key = field(resource("sdk-server.json"), "sign_key");
        server.createContext("/", ex -> {
            if (ex.getRequestURI().getPath().endsWith("/login_native.php")) {
                send(ex, "application/json", game);
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        });
        server.createContext("/sdk/login_check", ex -> answer(ex, key, p -> {
            String token = p.get("token");
            if (token == null || token.isEmpty()) {
                return null;
            }
            String uid = md5(token).substring(0, 10);
            return json("uid", uid, "pt_user_id", "pt" + uid);
        }));
        server.createContext("/sdk/order", ex -> answer(ex, key, p -> {
            String account = p.get("pt_user_id");
            if (account == null || account.isEmpty() || p.get("amount") == null) {
                return null;
            }
            String orderId = "SO" + orders.incrementAndGet();
            String extents = p.getOrDefault("order", "");
            String sign = md5("accountId=" + account + "&amount=" + p.get("amount") + "&callbackInfo=" + extents
                    + "&cpOrderId=" + orderId + key);
            return json("orderid", orderId, "amount", p.get("amount"), "extents", extents, "accountid", account,
                    "sign", sign);
        }));
        server.createContext("/sdk/real_name", ex -> answer(ex, key, p -> {
            String uid = p.get("uid");
            return uid == null || uid.isEmpty() ? null : "{}";
        }));
        server.createContext("/sdk/chat", ex -> send(ex, "text/html; charset=utf-8",
                "<html><body><h1>客服中心</h1></body></html>"));
        server.createContext("/sdk/cancellation", ex -> send(ex, "text/html; charset=utf-8",
                "<html><body><h1>注销账号</h1></body></html>"));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT);
    }

    interface Handler {
        /** The answer's data as JSON, or null when the request lacks what it needs. */
        String handle(Map<String, String> params);
    }

    private static void answer(HttpExchange ex, String key, Handler handler) throws IOException {
        String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
        int at = body.lastIndexOf("&sign=");
        if (at < 0 || !md5(body.substring(0, at) + key).equals(body.substring(at + 6))) {
            send(ex, "application/json", "{\"code\":1,\"msg\":\"bad sign\",\"data\":null}");
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : body.substring(0, at).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String data = handler.handle(params);
        send(ex, "application/json", data == null ? "{\"code\":2,\"msg\":\"missing parameter\",\"data\":null}"
                : "{\"code\":0,\"msg\":\"ok\",\"data\":" + data + "}");
    }

    private static String json(String... pairs) {
        StringBuilder out = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            out.append(i == 0 ? "" : ",").append('"').append(pairs[i]).append("\":\"")
                    .append(pairs[i + 1].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return out.append('}').toString();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String resource(String name) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream(name)) {
            return new String(read(in), StandardCharsets.UTF_8).trim();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, String type, String body) throws IOException {
        send(ex, 200, type, body);
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
