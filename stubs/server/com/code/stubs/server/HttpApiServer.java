/*
 * Stand-in for the app's HTTP API (RetrofitHelper.AWS_API, HttpApiService): a small HTTP server on
 * 127.0.0.1 that answers the three GET requests of TranslateUtils with JSON.
 *
 *   /app/v1/translate/credentials?file_token=..&uid=..  {"AccessKeyId","SecretAccessKey","SessionToken","Expiration"}
 *                                                        (temporary stand-in credentials; the translation
 *                                                        stand-in does not check them)
 *   /app/v1/face/threshold?file_token=..                  {"threshold": 80}
 *   /app/v1/user/online_num?file_token=..&uid=..          {"online_user_num": N}, N set with setOnlineUsers (default 100)
 *
 * A request without file_token is answered 401, any other path 404.
 *
 *   In process: int port = new HttpApiServer().start(0); point camsky.http.base at http://127.0.0.1:port/app/v1/.
 *   Alone: java -cp CLASSES com.code.stubs.server.HttpApiServer [port, default 20003]
 */
package com.code.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class HttpApiServer {
    private static final String BASE = "/app/v1/";
    private HttpServer http;
    private volatile int onlineUsers = 100;
    private volatile int faceThreshold = 80;

    public static void main(String[] args) throws Exception {
        System.out.println(new HttpApiServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 20003));
        Thread.currentThread().join(); // serve until the process is stopped
    }

    /** Listens on 127.0.0.1 (port 0 = any free one) and returns the bound port. */
    public synchronized int start(int port) throws IOException {
        http = S3Server.serve(port, this::handle, "http-api-server");
        return http.getAddress().getPort();
    }

    public synchronized void stop() {
        if (http != null) http.stop(0);
    }

    public void setOnlineUsers(int onlineUsers) {
        this.onlineUsers = onlineUsers;
    }

    public void setFaceThreshold(int faceThreshold) {
        this.faceThreshold = faceThreshold;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (!"GET".equals(ex.getRequestMethod()) || !path.startsWith(BASE)) {
                send(ex, 404, "{\"error\":\"not found\"}");
                return;
            }
            String token = query.get("file_token");
            if (token == null || token.isEmpty()) {
                send(ex, 401, "{\"error\":\"file_token required\"}");
                return;
            }
            switch (path.substring(BASE.length())) {
                case "translate/credentials":
                    send(ex, 200, "{\"AccessKeyId\":\"STANDIN" + query.getOrDefault("uid", "0") + "\","
                            + "\"SecretAccessKey\":\"stand-in-secret\",\"SessionToken\":\"stand-in-token\","
                            + "\"Expiration\":\"2099-01-01T00:00:00Z\"}");
                    break;
                case "face/threshold":
                    send(ex, 200, "{\"threshold\":" + faceThreshold + "}");
                    break;
                case "user/online_num":
                    send(ex, 200, "{\"online_user_num\":" + onlineUsers + "}");
                    break;
                default:
                    send(ex, 404, "{\"error\":\"not found\"}");
            }
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8.name()),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8.name()));
        }
        return map;
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }
}
