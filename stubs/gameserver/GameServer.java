// Stand-in for the game server: serves clientV2/login.php of http://api.example/ on a loopback
// port, which the app reaches through the JVM's http.proxyHost and http.proxyPort settings.
// It checks the request's hash with the salt it is given, holds users by fbUid and answers the
// user as JSON in the field names of MyHttpJsonRequest.HttpUser.
//   java -cp target/classes gameserver.GameServer PORT SALT [fbUid:uid:icon,icon:credits:score ...]
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class GameServer {
    private static final class User {
        final String uid;
        final String fbUid;
        final String name;
        final int[] icons;
        final String credits;
        final String score;

        User(String uid, String fbUid, String name, int[] icons, String credits, String score) {
            this.uid = uid;
            this.fbUid = fbUid;
            this.name = name;
            this.icons = icons;
            this.credits = credits;
            this.score = score;
        }
    }

    private final Map<String, User> users = new HashMap<>();
    private final String salt;
    private final HttpServer server;

    public GameServer(int port, String salt) throws IOException {
        this.salt = salt;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/clientV2/login.php", this::login);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void seed(String fbUid, String uid, int[] icons, int credits, int score) {
        users.put(fbUid, new User(uid, fbUid, "", icons, String.valueOf(credits), String.valueOf(score)));
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String text = "aid=" + q.get("aid") + "&fbUid=" + q.get("fbUid") + "&name=" + q.get("name")
                + "&nativeUser=" + q.get("nativeUser") + "&credits=" + q.get("credits") + "&score=" + q.get("score");
        byte[] body;
        int status = 200;
        if (!md5(salt + text).equals(q.get("hash"))) {
            status = 403;
            body = "{\"error\":\"wrong hash\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            body = toJson(findOrCreate(q.get("fbUid"), q.get("name"), q.get("credits"), q.get("score")))
                    .getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private synchronized User findOrCreate(String fbUid, String name, String credits, String score) {
        User user = users.get(fbUid);
        if (user == null) {
            int nextUid = 1;
            for (User other : users.values()) {
                if (other.uid.matches("\\d+")) {
                    nextUid = Math.max(nextUid, Integer.parseInt(other.uid) + 1);
                }
            }
            user = new User(String.valueOf(nextUid), fbUid, name, new int[0], credits, score);
            users.put(fbUid, user);
        } else if (!user.name.equals(name)) {
            user = new User(user.uid, fbUid, name, user.icons, user.credits, user.score);
            users.put(fbUid, user);
        }
        return user;
    }

    private static String toJson(User user) {
        StringBuilder icons = new StringBuilder();
        for (int icon : user.icons) {
            icons.append(icons.length() > 0 ? "," : "").append(icon);
        }
        return "{\"uid\":" + quote(user.uid) + ",\"fb_uid\":" + quote(user.fbUid) + ",\"name\":" + quote(user.name)
                + ",\"icons\":[" + icons + "],\"app\":{\"credits\":" + quote(user.credits)
                + ",\"score\":" + quote(user.score) + "}}";
    }

    private static String quote(String value) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            out.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
        }
        return out.append('"').toString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        GameServer server = new GameServer(Integer.parseInt(args[0]), args[1]);
        for (String user : Arrays.copyOfRange(args, 2, args.length)) {
            String[] f = user.split(":", -1);
            int[] icons = f[2].isEmpty() ? new int[0] : Arrays.stream(f[2].split(",")).mapToInt(Integer::parseInt).toArray();
            server.seed(f[0], f[1], icons, Integer.parseInt(f[3]), Integer.parseInt(f[4]));
        }
        System.out.println("game server on 127.0.0.1:" + server.getPort() + "; start the app with"
                + " -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.getPort());
    }
}
