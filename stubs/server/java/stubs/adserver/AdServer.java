/*
 * Stand-in for the ad server of the com.alviro.sdk ad SDK, not the real service (see the class comment).
 */
package stubs.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Stands in for the ad server of the com.alviro.sdk ad SDK, on 127.0.0.1 and a free port.
 * POST /site/{token} answers by the form field banner_type with the ad that adserver/ads.json holds
 * under that name (JSON), or else adserver/{banner_type}.xml (VAST), or 204 when it has neither.
 * GET /files/{name} serves adserver/{name} (images, the video file; 404 when missing); any other
 * GET (impressions, tracking, VAST events and errors) gets an empty 200. "{server}" in the data
 * becomes this server's address. Every request is logged in hits and every ad request's form in
 * posts.
 */
public class AdServer {

    public final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
    public final List<Map<String, String>> posts = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private final HttpServer server;
    private final String address;
    private final JSONObject ads;

    public AdServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        address = "http://127.0.0.1:" + server.getAddress().getPort();
        ads = new JSONObject(new String(read("ads.json"), StandardCharsets.UTF_8));
        server.createContext("/", this::handle);
        server.start();
    }

    private static byte[] read(String name) throws IOException {
        InputStream in = AdServer.class.getResourceAsStream("/adserver/" + name);
        if (in == null) {
            return null;
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toByteArray();
        }
    }

    /** The address to give the SDK: "http://127.0.0.1:{port}/". */
    public String url() {
        return address + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        hits.add(exchange.getRequestURI().toString());
        byte[] body = null;
        String type = "text/plain";
        int code = 200;

        if (exchange.getRequestMethod().equals("POST") && path.startsWith("/site/")) {
            Map<String, String> form = new HashMap<String, String>();
            String query = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    form.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
            posts.add(form);
            String bannerType = String.valueOf(form.get("banner_type"));
            Object ad = ads.opt(bannerType);
            byte[] vast = read(bannerType + ".xml");
            if (ad != null) {
                body = ad.toString().getBytes(StandardCharsets.UTF_8);
                type = "application/json";
            } else if (vast != null) {
                body = vast;
                type = "text/xml";
            } else {
                code = 204;
            }
            if (body != null) {
                body = new String(body, StandardCharsets.UTF_8).replace("{server}", address).getBytes(StandardCharsets.UTF_8);
            }
        } else if (path.startsWith("/files/")) {
            String name = path.substring("/files/".length());
            body = read(name);
            code = body != null ? 200 : 404;
            type = name.endsWith(".png") ? "image/png" : name.endsWith(".mp4") ? "video/mp4" : "text/html";
        }

        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body == null || code == 204 ? -1 : body.length);
        if (body != null && code != 204) {
            exchange.getResponseBody().write(body);
        }
        exchange.close();
    }
}
