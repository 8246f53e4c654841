/*
 * Replacement for the app's backend at NetConfig.Header, which can't be had here. It serves
 * server/getServers, server/checkUpdate and server/pingServer on this machine, from data.json
 * beside it, in the signed and encrypted envelope that NetWork reads.
 */
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lanlatix.cakevpn.encryptUtil.AESUtil;
import com.lanlatix.cakevpn.network.NetConfig;
import com.lanlatix.cakevpn.utils.StringHelper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class BackendServer {
    /** What it serves: "apps" by platform, and "servers". Each request holds its lock. */
    public final JSONObject data;
    /** Each heartbeat posted to server/pingServer, as its form fields. */
    public final List<Map<String, String>> heartbeats = new CopyOnWriteArrayList<>();
    private final byte[] flag;
    private final HttpServer server;

    /**
     * Starts on loopback; port 0 takes a free one.
     */
    public BackendServer(Path dir, int port) throws IOException {
        data = JSON.parseObject(new String(Files.readAllBytes(dir.resolve("data.json")), StandardCharsets.UTF_8));
        flag = Files.readAllBytes(dir.resolve("flag.png"));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            synchronized (data) {
                handle(exchange);
            }
        });
        server.start();
    }

    /** The address to point NetConfig.Header at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/img/flag.png")) {
            send(exchange, 200, "image/png", flag);
            return;
        }
        String time = exchange.getRequestHeaders().getFirst("time");
        String dog = exchange.getRequestHeaders().getFirst("dog");
        if (time == null || dog == null || !dog.equals(StringHelper.getMD5(NetConfig.dog + time))) {
            reply(exchange, 401, "bad signature", null);
            return;
        }
        switch (path) {
            case "/server/getServers":
                reply(exchange, 100, "success", servers(exchange));
                break;
            case "/server/checkUpdate": {
                String platform = form(exchange.getRequestURI().getRawQuery()).get("platform");
                Object app = data.getJSONObject("apps").get(platform);
                if (app == null) {
                    reply(exchange, 404, "no app for platform " + platform, null);
                } else {
                    reply(exchange, 100, "success", app);
                }
                break;
            }
            case "/server/pingServer":
                heartbeats.add(form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                reply(exchange, 100, "success", null);
                break;
            default:
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The lines split into "free" and "vip" by needVip, and "local" with the caller's address. */
    private JSONObject servers(HttpExchange exchange) {
        JSONArray free = new JSONArray();
        JSONArray vip = new JSONArray();
        for (Object item : data.getJSONArray("servers")) {
            JSONObject line = (JSONObject) ((JSONObject) item).clone();
            String img = line.getString("countryImg");
            if (img != null && !img.contains("://")) {
                line.put("countryImg", url() + img);
            }
            (line.getIntValue("needVip") == 1 ? vip : free).add(line);
        }
        JSONObject local = new JSONObject();
        local.put("serverIp", exchange.getRemoteAddress().getAddress().getHostAddress());
        JSONObject reply = new JSONObject();
        reply.put("free", free);
        reply.put("vip", vip);
        reply.put("local", new JSONArray(List.of(local)));
        return reply;
    }

    /**
     * The envelope NetWork reads: an info object always on code 100, holding the reply's JSON
     * encrypted with NetConfig.aesKey as data, when there is one.
     */
    private void reply(HttpExchange exchange, int code, String msg, Object payload) throws IOException {
        JSONObject body = new JSONObject();
        body.put("code", code);
        body.put("msg", msg);
        if (code == 100) {
            JSONObject info = new JSONObject();
            if (payload != null) {
                info.put("data", AESUtil.encrypt(NetConfig.aesKey, JSON.toJSONString(payload)));
            }
            body.put("info", info);
        }
        send(exchange, 200, "application/json; charset=utf-8", body.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
