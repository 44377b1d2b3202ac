/*
 * Stand-in for the app's server, not the real service: a small HTTP server on 127.0.0.1 that answers
 * - the REST API of rest/network (Retrofit 2 RetrofitObservableInterfaces and the Retrofit 1 RoboSpice
 *   requests): /Token, /tokenpartner and /api/v1|v2|v3/{region}/...,
 * - the legacy ASMX web service of webservice/RestClient and webservice.PlayerWebService: /app/android.asmx/<method>,
 * - the placeholder images, the trailer clip and the web pages that its answers link to.
 * Every answer is computed from appserver/data.json (dates there are day offsets from today) and from the
 * state kept in memory: tokens, each user's votes, watchlist and favourite cinemas, and the devices that
 * sent their config (device(idMobile) gives what a device sent last).
 *
 *   AppServer server = AppServer.start();   // binds 127.0.0.1 on a free port
 *   server.baseUrl();                       // "http://127.0.0.1:PORT/"
 *   server.stop();
 *
 * With -Dappserver.log=true each request is printed to stdout.
 */
package stubs.appserver;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Comparator.comparing;
import static java.util.Comparator.comparingDouble;
import static java.util.Comparator.comparingInt;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

/**
 * Serves JSON, XML, PNG, MP4 and HTML answers over loopback HTTP, built from a JSON data tree held
 * in memory that changes as users register, vote and edit their lists. Each exchange passes
 * through handle: request builds a Req from the decoded path segments, one map of query and
 * url-encoded form fields, the AppVersion header, and the user behind an unexpired bearer token.
 * route then picks a handler by the first path segment while holding the server's lock, so token
 * maps, devices and the data tree are changed by one request at a time. REST paths are matched on
 * a key of method, API version and the remaining segments, with each numeric segment written as #
 * and the first number used as the main id. A handler stops early by throwing Fail, which handle
 * turns into a JSON body with that status; any other runtime exception becomes a 400.
 */
public final class AppServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The app's Gson date pattern (RetrofitObservableInterfaces.gson): no zone, read in the device's zone. */
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Map<String, int[]> IMAGE_SIZES = Map.of("poster", new int[] {120, 180},
            "posterhd", new int[] {360, 540}, "still", new int[] {640, 360}, "thumb", new int[] {160, 107},
            "photo", new int[] {800, 533}, "avatar", new int[] {96, 96}, "shop", new int[] {120, 170},
            "logo", new int[] {120, 40});
    private static final List<String> PROFILE = List.of("name", "surname", "birthDate", "gender", "zipCode",
            "province", "gdprRegistration", "gdprMarketingByChili", "gdprThirdParties", "gdprProfiling");
    private static final int TOKEN_SECONDS = 86400;

    private final JsonObject data;
    private final byte[] clip;
    private final HttpServer http;
    private final ExecutorService threads = Executors.newCachedThreadPool(task -> {
        Thread thread = new Thread(task, "appserver");
        thread.setDaemon(true);
        return thread;
    });
    private final String base;
    /** Access token to the user's e-mail ("" for a client token), its expiry, and refresh token to e-mail. */
    private final Map<String, String> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<String, Long> expiries = new HashMap<>();
    /** Push id of a device to the query of its last config request. */
    private final Map<String, Map<String, String>> devices = new HashMap<>();

    private AppServer() throws IOException {
        try (Reader in = new InputStreamReader(resource("data.json"), UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        try (InputStream in = resource("clip.mp4")) {
            clip = in.readAllBytes();
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        http.createContext("/", this::handle);
        http.setExecutor(threads);
        http.start();
    }

    public static AppServer start() throws IOException {
        return new AppServer();
    }

    public String baseUrl() {
        return base;
    }

    public synchronized Map<String, String> device(String idMobile) {
        return devices.get(idMobile);
    }

    public void stop() {
        http.stop(0);
        threads.shutdownNow();
    }

    private static InputStream resource(String name) {
        return AppServer.class.getResourceAsStream("/appserver/" + name);
    }

    // ---- HTTP

    /** An answer other than 200, thrown from anywhere in the routes. */
    private static final class Fail extends RuntimeException {
        final int status;
        final JsonElement body;

        Fail(int status, JsonElement body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    private record Reply(int status, String type, byte[] body) {}

    private static final class Req {
        String method, region = "", appVersion;
        List<String> path = new ArrayList<>();
        Map<String, String> q = new HashMap<>();
        JsonObject user;

        String q(String key) {
            return q.getOrDefault(key, "");
        }

        boolean has(String key) {
            return !q(key).isEmpty();
        }

        double num(String key, double otherwise) {
            return has(key) ? Double.parseDouble(q(key)) : otherwise;
        }

        boolean located() {
            return has("lat") && has("lon");
        }
    }

    private static Fail fail(int status, String message) {
        return new Fail(status, obj("message", message));
    }

    private static Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(UTF_8));
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req r = request(exchange);
            synchronized (this) {
                reply = route(r);
            }
        } catch (Fail f) {
            reply = json(f.status, f.body);
        } catch (RuntimeException e) { // a parameter that does not parse
            reply = json(400, obj("message", e.toString()));
        }
        if (Boolean.getBoolean("appserver.log"))
            System.out.println("appserver: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + reply.status);
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        exchange.getResponseBody().write(reply.body);
        exchange.close();
    }

    /** Query and url-encoded form fields go into one map. */
    private Req request(HttpExchange exchange) throws IOException {
        Req r = new Req();
        r.method = exchange.getRequestMethod();
        for (String segment : exchange.getRequestURI().getRawPath().split("/"))
            if (!segment.isEmpty()) r.path.add(URLDecoder.decode(segment, UTF_8));
        parse(exchange.getRequestURI().getRawQuery(), r.q);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded"))
            parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8), r.q);
        r.appVersion = exchange.getRequestHeaders().getFirst("AppVersion");
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) {
            String token = auth.substring(7).trim();
            synchronized (this) {
                if (expiries.getOrDefault(token, 0L) > System.currentTimeMillis()) r.user = user(tokens.get(token));
            }
        }
        return r;
    }

    private static void parse(String query, Map<String, String> into) {
        if (query == null || query.isEmpty()) return;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
        }
    }

    private Reply route(Req r) throws IOException {
        List<String> p = r.path;
        switch (p.isEmpty() ? "" : p.get(0)) {
            case "Token":
                return json(200, token(r));
            case "tokenpartner":
                JsonObject token = issue(needUser(r));
                token.addProperty("partner", r.q("partner"));
                return json(200, token);
            case "api":
                if (p.size() < 4) break;
                r.region = p.get(2);
                JsonElement answer = api(r);
                return answer == null ? new Reply(204, "text/plain", new byte[0]) : json(200, answer);
            case "app":
                if (p.size() == 3 && p.get(1).equals("android.asmx")) return legacy(p.get(2), r);
                break;
            case "img", "daldatro": // daldatro/android/imagehandler.ashx: the home promo of Daldatro_movies_home
                return image(p);
            case "video":
                return video(p);
            case "web", "movie", "cinema", "kino":
                return webPage(String.join("/", p));
        }
        throw fail(404, "No such resource");
    }

    // ---- REST API

    private JsonElement api(Req r) {
        List<String> rest = r.path.subList(3, r.path.size());
        List<Integer> ids = new ArrayList<>();
        StringBuilder key = new StringBuilder(r.method + " " + r.path.get(1));
        for (String segment : rest) {
            if (segment.matches("\\d+")) {
                ids.add(Integer.parseInt(segment));
                key.append("/#");
            } else {
                key.append('/').append(segment);
            }
        }
        int id = ids.isEmpty() ? 0 : ids.get(0);
        if (rest.size() == 2 && key.toString().startsWith("GET v1/movies/")) return movies(rest.get(1), r);
        return switch (key.toString()) {
            case "GET v1/movie/#" -> movie(find("movies", id), r);
            case "GET v1/movie/#/trailers" -> obj("items", trailers(find("movies", id)).map(this::trailer));
            case "GET v1/movie/#/gallery" -> obj("photos", of("photos", "movie", known("movies", id))
                    .map(photo -> obj("thumb", img("thumb", num(photo, "id")), "large", img("photo", num(photo, "id")),
                            "cast", obj("actors", people(photo, "cast")))));
            case "GET v1/movie/#/shop" -> array(of("shops", "movie", known("movies", id)).map(this::shop));
            case "GET v2/movie/#/chiliShop" -> of("shops", "movie", known("movies", id))
                    .filter(shop -> str(shop, "merchant").equals("Chili")).findFirst()
                    .map(shop -> obj("productLabel", str(shop, "price") + " " + str(shop, "currency").toUpperCase(Locale.ROOT),
                            "productType", str(shop, "type"), "actionMessage", str(shop, "type").equals("rent") ? "Rent" : "Buy",
                            "url", base + "web/shop/" + num(shop, "id")))
                    .orElseThrow(() -> fail(404, "No Chili offer for movie " + id));
            case "GET v1/movie/#/related" -> page(related(id).map(m -> movie(m, r)).toList(), r);
            case "PUT v1/movie/#/vote", "DELETE v1/movie/#/vote" -> vote(r, known("movies", id));
            case "PUT v1/movie/#/interest", "DELETE v1/movie/#/interest" -> {
                mark(r, "interest", known("movies", id), r.q("interest").equals("true"), -1);
                yield success();
            }
            case "GET v1/categories" -> obj("categories", data.get("categories"));
            case "GET v1/cinemas/explore" -> explore(r);
            case "GET v1/cinemas/search" -> cinemas(all("cinemas").stream()
                    .filter(c -> lower(str(c, "name") + "\n" + str(c, "city") + "\n" + str(c, "address")).contains(lower(r.q("search"))))
                    .sorted(r.located() ? comparingDouble(c -> distance(r, c)) : comparing(c -> str(c, "name"))), r);
            case "GET v1/cinemas/favorites" -> cinemas(ints(needUser(r), "favorites").stream().map(c -> find("cinemas", c)), r);
            case "GET v1/cinema/#" -> cinemaPage(find("cinemas", id), (int) r.num("idMovie", 0), r);
            case "GET v1/cinema/#/movie/#" -> cinemaPage(find("cinemas", id), known("movies", ids.get(1)), r);
            case "GET v1/cinema/#/upcoming" -> upcoming(find("cinemas", id), r);
            case "PUT v1/cinema/#/favorite", "DELETE v1/cinema/#/favorite" -> {
                mark(r, "favorites", known("cinemas", id), r.method.equals("PUT"), (int) r.num("position", -1));
                yield null;
            }
            case "GET v2/promo/current" -> all("promos").stream().filter(AppServer::current)
                    .max(comparingInt(promo -> num(promo, "start"))).map(this::promo).orElse(null);
            case "GET v2/promo/all" -> array(all("promos").stream().filter(AppServer::current).map(this::promo));
            case "GET v2/promo/#" -> promo(find("promos", id));
            case "GET v1/people/search" -> array(all("people").stream()
                    .filter(person -> lower(str(person, "name")).contains(lower(r.q("search"))))
                    .sorted(comparing(person -> str(person, "name"))).map(this::person));
            case "GET v1/geolocation/search" -> array(all("locations").stream()
                    .filter(place -> lower(str(place, "locality") + "\n" + str(place, "address")).contains(lower(r.q("query")))));
            case "GET v1/user/config" -> config(r);
            case "GET v1/realurl" -> new JsonPrimitive(site(r, str(all("short_urls").stream()
                    .filter(link -> str(link, "code").equals(r.q("shorturl"))).findFirst()
                    .orElseThrow(() -> fail(404, "No short url " + r.q("shorturl"))), "path")));
            case "GET v1/adv/external_promos" -> obj("update_date", now(),
                    "items", all("external_promos").stream().filter(AppServer::current).map(this::externalPromo));
            case "GET v1/adv/external_promos_rules" -> obj("networks", all("networks").stream()
                    .map(network -> obj("id", num(network, "id"), "name", str(network, "name"), "promo_ids",
                            all("external_promos").stream().filter(AppServer::current)
                                    .filter(promo -> num(promo, "network") == num(network, "id")).map(promo -> num(promo, "id")))));
            case "GET v1/adv/external_promo/#" -> externalPromo(find("external_promos", id));
            case "GET v1/adv/native" -> advNative(r);
            case "GET v3/Account/ObtainLocalAccessToken" -> external(r.q("provider"), r.q("externalaccesstoken"));
            case "POST v3/Account/RegisterFull" -> {
                register(r, "");
                yield success();
            }
            case "POST v3/Account/RegisterExternalFull" -> issue(register(r, r.q("provider")));
            case "GET v3/Account/UserInfo" -> {
                JsonObject info = needUser(r).deepCopy();
                for (String hidden : List.of("password", "externalToken", "votes", "interest", "favorites")) info.remove(hidden);
                yield info;
            }
            case "POST v3/Account/UpdateProfile" -> {
                profile(needUser(r), r);
                yield success();
            }
            case "POST v3/Account/ForgottenPassword" -> {
                if (user(r.q("email")) == null) throw fail(400, "No account has the e-mail " + r.q("email"));
                yield success(); // the stand-in sends no mail
            }
            default -> throw fail(404, "No such resource");
        };
    }

    private static JsonElement success() {
        return new JsonPrimitive("success");
    }

    // ---- movies

    private JsonObject movies(String type, Req r) {
        Comparator<JsonObject> byDate = comparingInt(m -> num(m, "premiere")), byTitle = comparing(m -> str(m, "title"));
        Predicate<JsonObject> keep;
        Comparator<JsonObject> order;
        switch (type) {
            case "newest" -> {
                keep = m -> trailers(m).findAny().isPresent();
                order = comparing((JsonObject m) -> trailers(m).mapToInt(t -> num(t, "date")).max().orElse(0)).reversed();
            }
            case "incinema" -> {
                keep = m -> num(m, "premiere") <= 0 && !showing(m, 0, 6).isEmpty();
                order = byDate.reversed();
            }
            case "comingsoon" -> {
                keep = m -> num(m, "premiere") > 0;
                order = byDate;
            }
            case "homevideo" -> {
                keep = m -> bool(m, "home_video");
                order = byDate.reversed();
            }
            case "watchlist" -> {
                List<Integer> watchlist = ints(needUser(r), "interest");
                keep = m -> watchlist.contains(num(m, "id"));
                order = byTitle;
            }
            case "voted" -> {
                JsonObject votes = needUser(r).getAsJsonObject("votes");
                keep = m -> votes.has(str(m, "id"));
                order = byTitle;
            }
            case "search" -> {
                keep = m -> true;
                order = byTitle;
            }
            default -> throw fail(404, "No movie list " + type);
        }
        String cast = lower(r.q("cast"));
        Stream<JsonObject> movies = all("movies").stream().filter(keep)
                .filter(m -> lower(str(m, "title") + "\n" + str(m, "original_title")).contains(lower(r.q("title"))))
                .filter(m -> cast.isEmpty() || Stream.concat(people(m, "actors"), people(m, "directors"))
                        .anyMatch(person -> lower(str(person, "name")).contains(cast)))
                .filter(m -> !r.has("categoryId") || ints(m, "categories").contains((int) r.num("categoryId", 0)));
        if (r.located()) { // movies showing near the user, nearest first
            movies = movies.filter(m -> !near(m, r).isEmpty());
            order = comparingDouble(m -> distance(r, near(m, r).get(0)));
        }
        if (r.q("orderBy").equals("title")) order = byTitle;
        if (r.q("orderBy").equals("date")) order = byDate;
        if (r.q("desc").equals("true")) order = order.reversed();
        return page(movies.sorted(order).map(m -> movie(m, r)).toList(), r);
    }

    private JsonObject page(List<JsonObject> items, Req r) {
        int size = (int) r.num("pageSize", 20), number = (int) r.num("pageNumber", 1);
        JsonObject page = obj("update_date", now(), "page_count", (items.size() + size - 1) / size,
                "items", items.stream().skip((long) (number - 1) * size).limit(size));
        data.getAsJsonObject("config").getAsJsonObject("movies").entrySet().forEach(e -> page.add(e.getKey(), e.getValue()));
        return page;
    }

    private JsonObject movie(JsonObject m, Req r) {
        int id = num(m, "id"), premiere = num(m, "premiere");
        List<JsonObject> categories = ints(m, "categories").stream().map(c -> find("categories", c)).toList();
        JsonObject movie = obj("id", id, "title", str(m, "title"),
                "subtitle", String.join(", ", categories.stream().map(c -> str(c, "title")).toList()),
                "subtitle2", String.join(", ", people(m, "directors").map(person -> str(person, "name")).toList()),
                "has_extras", trailers(m).count() > 1, "poster_low", img("poster", id), "poster_high", img("posterhd", id),
                "video_still_high", img("still", id), "duration", str(m, "duration"), "premiere_date", day(premiere),
                "production_year", String.valueOf(LocalDate.now().plusDays(premiere).getYear()), "rating", rating(m), "region", r.region,
                "cast", obj("actors", people(m, "actors"), "directors", people(m, "directors")),
                "is_new", premiere <= 0 && premiere >= -7, "categories", categories,
                "details", obj("original_title", str(m, "original_title"), "plot", str(m, "plot"),
                        "age_limit", str(m, "age_limit"), "distributor", str(m, "distributor"),
                        "production_countries", str(m, "countries").replace("|", ", "),
                        "has_showtime", !showing(m, 0, 6).isEmpty(), "has_gallery", of("photos", "movie", id).findAny().isPresent(),
                        "has_upcoming_showtimes", !showing(m, 7, Integer.MAX_VALUE).isEmpty(),
                        "home_video", bool(m, "home_video"), "has_trailers", trailers(m).findAny().isPresent(),
                        "share", obj("title", str(m, "title"), "text", str(m, "title") + ": " + str(m, "plot"),
                                "url", site(r, "movie/" + id + "-" + slug(str(m, "title"))))),
                "external_promos", externalPromos("movies", id), "autoplay", false);
        List<JsonObject> near = r.located() ? near(m, r) : List.of();
        if (!near.isEmpty()) {
            double meters = distance(r, near.get(0));
            movie.addProperty("distance_meters", (int) meters);
            movie.addProperty("distance", distanceText(meters));
            movie.add("nearest_cinemas", array(near.stream().limit(3).map(c -> cinema(c, r))));
        }
        if (r.user != null) {
            JsonElement vote = r.user.getAsJsonObject("votes").get(String.valueOf(id));
            movie.add("user", obj("rating", vote == null ? null : vote.getAsDouble(),
                    "interest", ints(r.user, "interest").contains(id)));
        }
        return movie;
    }

    /** The catalogue's rating averaged with the users' votes, both 0..1. */
    private Double rating(JsonObject m) {
        int count = m.get("rating").isJsonNull() ? 0 : num(m, "votes");
        double sum = count == 0 ? 0 : m.get("rating").getAsDouble() * count;
        for (JsonObject user : all("users")) {
            JsonElement vote = user.getAsJsonObject("votes").get(str(m, "id"));
            if (vote != null) {
                sum += vote.getAsDouble();
                count++;
            }
        }
        return count == 0 ? null : Math.round(sum / count * 100) / 100.0;
    }

    /** Movies sharing a category with the given one, most shared first. */
    private Stream<JsonObject> related(int id) {
        List<Integer> categories = ints(find("movies", id), "categories");
        Comparator<JsonObject> shared = comparing(m -> ints(m, "categories").stream().filter(categories::contains).count());
        return all("movies").stream().filter(m -> num(m, "id") != id)
                .filter(m -> ints(m, "categories").stream().anyMatch(categories::contains))
                .sorted(shared.reversed().thenComparing(m -> str(m, "title"))).limit(10);
    }

    /** Default trailer first, then the newest. */
    private Stream<JsonObject> trailers(JsonObject m) {
        return of("trailers", "movie", num(m, "id"))
                .sorted(comparing((JsonObject t) -> !bool(t, "default")).thenComparing(t -> -num(t, "date")));
    }

    private JsonObject trailer(JsonObject t) {
        return obj("id", num(t, "id"), "title", str(t, "title"), "date", day(num(t, "date")),
                "is_default", bool(t, "default"), "clips", clips(t));
    }

    private Stream<JsonObject> clips(JsonObject t) {
        return strings(t, "clips").stream().map(quality -> obj("quality", quality,
                "url", base + "video/" + num(t, "id") + "-" + quality + ".mp4", "duration", "00:02", "size", clip.length));
    }

    private JsonObject shop(JsonObject shop) {
        return obj("title", str(shop, "title"), "merchant", str(shop, "merchant"), "price", str(shop, "price"),
                "currency", str(shop, "currency"), "url", base + "web/shop/" + num(shop, "id"),
                "image", img("shop", num(shop, "id")), "logo", img("logo", slug(str(shop, "merchant"))));
    }

    private JsonObject person(JsonObject person) {
        return obj("id", num(person, "id"), "name", str(person, "name"), "image", img("avatar", num(person, "id")));
    }

    private Stream<JsonObject> people(JsonObject o, String key) {
        return ints(o, key).stream().map(id -> person(find("people", id)));
    }

    private JsonElement vote(Req r, int movie) {
        JsonObject votes = needUser(r).getAsJsonObject("votes");
        if (r.method.equals("DELETE")) {
            votes.remove(String.valueOf(movie));
        } else {
            double vote = Double.parseDouble(r.q("vote"));
            if (vote < 0 || vote > 1) throw fail(400, "A vote is 0 to 1");
            votes.addProperty(String.valueOf(movie), vote);
        }
        return success();
    }

    /** Adds (at position, counted from 1, or last) or removes an id in one of the user's lists: watchlist or favourite cinemas. */
    private void mark(Req r, String list, int id, boolean add, int position) {
        JsonObject user = needUser(r);
        List<Integer> ids = ints(user, list);
        ids.remove(Integer.valueOf(id));
        if (add) ids.add(position < 1 ? ids.size() : Math.min(position - 1, ids.size()), id);
        user.add(list, GSON.toJsonTree(ids));
    }

    // ---- cinemas

    /**
     * Cinemas from minRange to maxRange km (all of them without maxRange), nearest first; the range is widened to
     * the next cinema when none lies in it, and the first cinema of each 5 km band carries a header.
     */
    private JsonObject explore(Req r) {
        if (!r.located()) throw fail(400, "lat and lon are required");
        int movie = (int) r.num("idMovie", 0);
        double min = r.num("minRange", 0) * 1000, max = r.num("maxRange", 100000) * 1000;
        List<JsonObject> cinemas = all("cinemas").stream()
                .filter(c -> movie == 0 || shows(c).anyMatch(s -> num(s, "movie") == movie && days(s, 0, 6)))
                .sorted(comparingDouble(c -> distance(r, c))).toList();
        double next = cinemas.stream().mapToDouble(c -> distance(r, c)).filter(d -> d >= min).min().orElse(0);
        if (next >= max) max = (Math.floor(next / 5000) + 1) * 5000;
        double top = max;
        JsonArray items = new JsonArray();
        int band = -1;
        for (JsonObject c : cinemas) {
            double meters = distance(r, c);
            if (meters < min || meters >= max) continue;
            JsonObject cinema = cinema(c, r);
            if ((int) (meters / 5000) != band) {
                band = (int) (meters / 5000);
                cinema.addProperty("header", band * 5 + "-" + (band + 1) * 5 + " km");
            }
            items.add(cinema);
        }
        return obj("update_date", now(), "max_range_reached", cinemas.stream().noneMatch(c -> distance(r, c) >= top),
                "range", (int) (max / 1000), "items", items);
    }

    private JsonObject cinemas(Stream<JsonObject> cinemas, Req r) {
        return obj("update_date", now(), "max_range_reached", true, "range", 0, "items", cinemas.map(c -> cinema(c, r)));
    }

    private JsonObject cinema(JsonObject c, Req r) {
        int id = num(c, "id");
        JsonObject ticketing = c.getAsJsonObject("ticketing");
        JsonObject cinema = obj("id", id, "name", str(c, "name"), "address", str(c, "address"), "city", str(c, "city"),
                "latitude", c.get("latitude"), "longitude", c.get("longitude"),
                "is_favorite", r.user != null && ints(r.user, "favorites").contains(id), "is_certified", bool(c, "certified"),
                "has_tickets", ticketing != null, "has_showtimes_tickets", ticketing != null && bool(ticketing, "showtimes"),
                "has_speedy_tickets", ticketing != null && bool(ticketing, "speedy"),
                "external_promos", externalPromos("cinemas", id),
                "details", obj("phone", str(c, "phone"), "ticketing", ticketing == null ? "" : base + "web/ticketing/" + id,
                        "ticketing_partner", ticketing == null ? "" : str(ticketing, "partner")));
        if (r.located()) {
            cinema.addProperty("distance_meters", (int) distance(r, c));
            cinema.addProperty("distance", distanceText(distance(r, c)));
        }
        return cinema;
    }

    /** The cinema with its schedule for the next seven days, of one movie or (0) of all. */
    private JsonObject cinemaPage(JsonObject c, int movie, Req r) {
        JsonArray schedule = new JsonArray();
        for (int day = 0; day < 7; day++) {
            int d = day;
            List<JsonObject> shows = shows(c).filter(s -> (movie == 0 || num(s, "movie") == movie) && days(s, d, d))
                    .map(s -> show(c, s, d, r)).toList();
            if (!shows.isEmpty()) schedule.add(obj("date", day(d), "shows", shows));
        }
        JsonObject cinema = cinema(c, r);
        cinema.add("schedule", schedule);
        return cinema;
    }

    private JsonObject show(JsonObject c, JsonObject s, int day, Req r) {
        JsonObject m = find("movies", num(s, "movie")), ticketing = c.getAsJsonObject("ticketing");
        boolean sold = ticketing != null && bool(ticketing, "showtimes");
        return obj("title", str(m, "title"), "movie", movie(m, r), "language", str(s, "language"),
                "subtitles", str(s, "subtitles"), "is_imax", bool(s, "is_imax"), "is_3d", bool(s, "is_3d"), "notes", str(s, "notes"),
                "showtimes", strings(s, "times").stream().map(time -> obj("time", time, "ticketing", sold ? base + "web/ticketing/"
                        + num(c, "id") + "/" + num(m, "id") + "/" + LocalDate.now().plusDays(day) + "/" + time.replace(":", "") : "",
                        "prices", new JsonArray())));
    }

    /** Shows after the next seven days, one entry a movie. */
    private JsonArray upcoming(JsonObject c, Req r) {
        Map<Integer, JsonObject> byMovie = new LinkedHashMap<>();
        shows(c).filter(s -> days(s, 7, Integer.MAX_VALUE)).forEach(s -> {
            JsonObject m = find("movies", num(s, "movie"));
            JsonObject upcoming = byMovie.computeIfAbsent(num(m, "id"),
                    k -> obj("title", str(m, "title"), "movie", movie(m, r), "days", new JsonArray()));
            boolean imax = bool(s, "is_imax"), threeD = bool(s, "is_3d");
            ints(s, "days").stream().filter(d -> d >= 7).forEach(d -> upcoming.getAsJsonArray("days").add(obj("date", day(d),
                    "details", obj("language", str(s, "language"), "is_imax", imax && !threeD, "is_3d", threeD && !imax,
                            "is_imax_3d", imax && threeD, "is_2d", !threeD))));
        });
        return array(byMovie.values().stream());
    }

    private Stream<JsonObject> shows(JsonObject cinema) {
        return objects(cinema.getAsJsonArray("shows"));
    }

    private static boolean days(JsonObject show, int from, int to) {
        return ints(show, "days").stream().anyMatch(d -> d >= from && d <= to);
    }

    /** Cinemas showing the movie between the two day offsets. */
    private List<JsonObject> showing(JsonObject m, int from, int to) {
        return all("cinemas").stream().filter(c -> shows(c).anyMatch(s -> num(s, "movie") == num(m, "id") && days(s, from, to))).toList();
    }

    /** Cinemas showing the movie this week within maxRange km (50 by default) of the request's lat/lon, nearest first. */
    private List<JsonObject> near(JsonObject m, Req r) {
        double range = r.num("maxRange", 50) * 1000;
        return showing(m, 0, 6).stream().filter(c -> distance(r, c) <= range).sorted(comparingDouble(c -> distance(r, c))).toList();
    }

    /** Meters from the request's lat/lon to the cinema (haversine). */
    private static double distance(Req r, JsonObject c) {
        double lat1 = Math.toRadians(r.num("lat", 0)), lat2 = Math.toRadians(c.get("latitude").getAsDouble());
        double dLat = lat2 - lat1, dLon = Math.toRadians(c.get("longitude").getAsDouble() - r.num("lon", 0));
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }

    private static String distanceText(double meters) {
        return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
    }

    // ---- promos and config

    private static boolean current(JsonObject o) {
        return num(o, "start") <= 0 && num(o, "end") >= 0;
    }

    private JsonObject promo(JsonObject p) {
        JsonObject m = find("movies", num(p, "movie"));
        String image = img("promo", "p" + num(p, "id"));
        return obj("id", num(p, "id"), "title", str(p, "title"), "has_movie", true,
                "movie", obj("id_previewnetwork", num(m, "id"), "img", image, "title", str(m, "title")),
                "img", image, "url", "daldatro://movie/" + num(m, "id"), "start_date", day(num(p, "start")), "end_date", day(num(p, "end")));
    }

    private JsonObject externalPromo(JsonObject e) {
        int id = num(e, "id");
        return obj("id", id, "network", find("networks", num(e, "network")), "title", str(e, "title"), "text", str(e, "text"),
                "image", img("promo", "x" + id), "url", base + "web/promo/" + id, "start_date", day(num(e, "start")),
                "end_date", day(num(e, "end")), "cinemas", e.get("cinemas"), "movies", e.get("movies"));
    }

    /** The current external promos naming this movie or cinema, and their networks. */
    private JsonObject externalPromos(String key, int id) {
        List<JsonObject> promos = all("external_promos").stream().filter(AppServer::current).filter(e -> ints(e, key).contains(id)).toList();
        return obj("promo_ids", promos.stream().map(e -> obj("id", num(e, "id"))),
                "promo_networks", promos.stream().map(e -> num(e, "network")).distinct().map(n -> obj("id", n)));
    }

    private JsonObject advNative(Req r) {
        JsonObject ad = all("natives").stream().filter(n -> str(n, "code").equals(r.q("code"))).findFirst()
                .orElseThrow(() -> fail(404, "No native ad " + r.q("code")));
        JsonObject movie = movie(find("movies", num(ad, "movie")), r);
        movie.addProperty("native_message", str(ad, "message"));
        return obj("code", str(ad, "code"), "key", r.q("key"), "movie", movie,
                "impression_url_list", List.of(base + "web/impression/" + str(ad, "code")));
    }

    /** has_update when the AppVersion header is older than the latest version. */
    private JsonObject config(Req r) {
        if (r.has("idMobile")) devices.put(r.q("idMobile"), r.q);
        JsonObject config = data.getAsJsonObject("config");
        String latest = str(config, "latest_version");
        boolean update = r.appVersion != null && r.appVersion.matches("\\D*\\d.*")
                && Arrays.compare(version(r.appVersion), version(latest)) < 0;
        return obj("version_control", obj("has_update", update, "version", latest,
                "message", update ? str(config, "update_message") : "", "url", base + "web/update"),
                "rating_alert", config.get("rating_alert"));
    }

    private static int[] version(String version) {
        return Arrays.stream(version.replaceAll("^\\D+", "").split("\\D+")).mapToInt(Integer::parseInt).toArray();
    }

    // ---- accounts and tokens

    private JsonObject token(Req r) {
        return switch (r.q("grant_type")) {
            case "client_credentials" -> issue(null);
            case "password" -> {
                JsonObject user = user(r.q("username"));
                if (user == null || !str(user, "password").equals(r.q("password")))
                    throw new Fail(400, obj("error", "invalid_grant", "error_description", "The user name or password is incorrect."));
                yield issue(user);
            }
            case "refresh_token" -> {
                String email = refreshTokens.remove(r.q("refresh_token"));
                if (email == null) throw new Fail(400, obj("error", "invalid_grant", "error_description", "The refresh token is not valid."));
                yield issue(user(email));
            }
            case "external" -> external(r.q("provider"), r.q("externalaccesstoken"));
            default -> throw new Fail(400, obj("error", "unsupported_grant_type"));
        };
    }

    /** An OAuth2 bearer token; a user's token also carries a refresh token and the user name. */
    private JsonObject issue(JsonObject user) {
        String access = UUID.randomUUID().toString().replace("-", "");
        long now = System.currentTimeMillis(), expires = now + TOKEN_SECONDS * 1000L;
        tokens.put(access, user == null ? "" : str(user, "email"));
        expiries.put(access, expires);
        JsonObject token = obj("access_token", access, "token_type", "bearer", "expires_in", TOKEN_SECONDS - 1,
                ".issued", httpDate(now), ".expires", httpDate(expires));
        if (user != null) {
            String refresh = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refresh, str(user, "email"));
            token.addProperty("refresh_token", refresh);
            token.addProperty("userName", str(user, "email"));
        }
        return token;
    }

    private JsonObject external(String provider, String externalToken) {
        return issue(all("users").stream().filter(u -> !externalToken.isEmpty()
                        && str(u, "loginProvider").equalsIgnoreCase(provider) && str(u, "externalToken").equals(externalToken))
                .findFirst().orElseThrow(() -> new Fail(400, obj("error", "ExternalUserNotRegistered",
                        "error_description", "No user is registered with this " + provider + " account."))));
    }

    private JsonObject register(Req r, String provider) {
        String email = r.q("email");
        if (email.isEmpty() || user(email) != null)
            throw fail(400, email.isEmpty() ? "The e-mail is required." : "The e-mail " + email + " is already registered.");
        JsonObject user = obj("email", email, "password", UUID.randomUUID().toString().substring(0, 8), "loginProvider", provider,
                "externalToken", r.q("externalaccesstoken"), "votes", new JsonObject(), "interest", new JsonArray(),
                "favorites", new JsonArray());
        profile(user, r);
        data.getAsJsonArray("users").add(user);
        return user;
    }

    private JsonObject profile(JsonObject user, Req r) {
        for (String field : PROFILE) {
            if (!r.q.containsKey(field)) continue;
            if (field.startsWith("gdpr")) user.addProperty(field, r.q(field).equals("true"));
            else user.addProperty(field, r.q(field));
        }
        return user;
    }

    private JsonObject user(String email) {
        return all("users").stream().filter(u -> str(u, "email").equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    private static JsonObject needUser(Req r) {
        if (r.user == null) throw new Fail(401, obj("message", "Authorization has been denied for this request."));
        return r.user;
    }

    // ---- legacy ASMX web service: an XML <string> around a JSON text

    private Reply legacy(String method, Req r) {
        JsonElement answer = switch (method) {
            case "adservers_debug" -> obj("adservers", data.get("adservers"));
            case "adservers_by_code" -> obj("adservers", all("adservers").stream()
                    .filter(a -> (str(a, "name") + "#" + str(a, "tag")).startsWith(r.q("code"))));
            case "get_ad_server_by_market_xml_new" -> all("adservers").stream().filter(a -> str(a, "region").equals(r.q("region")))
                    .max(comparing(a -> str(a, "market").equals(r.q("market")))) // the region's server for this market, else any
                    .orElseThrow(() -> fail(404, "No ad server for region " + r.q("region")));
            case "get_movie_clips" -> obj("authorized", true, "clips", trailers(find("movies", (int) r.num("id", 0)))
                    .map(t -> obj("id_clip", num(t, "id"), "name", str(t, "title"), "date_upload", legacyDay(num(t, "date")),
                            "urls", clips(t).map(c -> obj("url", c.get("url"), "size", c.get("quality"))))));
            case "get_related_movies" -> obj("authorized", true, "movies", related((int) r.num("id", 0))
                    .map(m -> obj("id_previewnetwork", num(m, "id"), "poster", img("poster", num(m, "id")),
                            "region_title", str(m, "title"),
                            "genres", String.join(", ", ints(m, "categories").stream().map(c -> str(find("categories", c), "title")).toList()),
                            "cast", String.join("|", people(m, "actors").map(p -> str(p, "name")).toList()),
                            "premiere_date", legacyDay(num(m, "premiere")), "isnew", num(m, "premiere") <= 0 && num(m, "premiere") >= -7)));
            default -> throw fail(404, "No web method " + method);
        };
        String text = GSON.toJson(answer).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return new Reply(200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + text + "</string>").getBytes(UTF_8));
    }

    // ---- images, video, pages

    /** A solid placeholder PNG, its colour taken from the path, its size from the kind (img/KIND/NAME.png). */
    private static Reply image(List<String> p) throws IOException {
        int[] size = IMAGE_SIZES.getOrDefault(p.size() > 1 ? p.get(1) : "", new int[] {500, 200});
        BufferedImage image = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(),
                Color.HSBtoRGB((String.join("/", p).hashCode() & 0xffff) / 65536f, 0.45f, 0.75f));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    /** video/TRAILER-QUALITY.mp4: the one small clip, for every trailer and quality the data names. */
    private Reply video(List<String> p) {
        String[] name = p.get(p.size() - 1).replace(".mp4", "").split("-");
        if (!strings(find("trailers", Integer.parseInt(name[0])), "clips").contains(name[1])) throw fail(404, "No such clip");
        return new Reply(200, "video/mp4", clip);
    }

    private static Reply webPage(String path) {
        String title = path.replace("&", "&amp;").replace("<", "&lt;");
        return new Reply(200, "text/html; charset=utf-8", ("<!DOCTYPE html><html><head><title>" + title
                + "</title></head><body><h1>" + title + "</h1><p>Page of the stand-in server.</p></body></html>").getBytes(UTF_8));
    }

    // ---- JSON and data helpers

    /** A JSON object from key, value pairs; a Stream value becomes an array. */
    private static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            Object value = pairs[i + 1];
            o.add((String) pairs[i], value instanceof JsonElement e ? e
                    : value instanceof Stream<?> s ? array(s) : GSON.toJsonTree(value));
        }
        return o;
    }

    private static JsonArray array(Stream<?> items) {
        JsonArray a = new JsonArray();
        items.forEach(item -> a.add(item instanceof JsonElement e ? e : GSON.toJsonTree(item)));
        return a;
    }

    private List<JsonObject> all(String list) {
        return objects(data.getAsJsonArray(list)).toList();
    }

    private static Stream<JsonObject> objects(JsonArray a) {
        List<JsonObject> list = new ArrayList<>();
        a.forEach(e -> list.add(e.getAsJsonObject()));
        return list.stream();
    }

    private Stream<JsonObject> of(String list, String key, int id) {
        return all(list).stream().filter(o -> num(o, key) == id);
    }

    /** The id, once it is found in the list (404 otherwise). */
    private int known(String list, int id) {
        find(list, id);
        return id;
    }

    private JsonObject find(String list, int id) {
        return of(list, "id", id).findFirst().orElseThrow(() -> fail(404, "No " + list + " " + id));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean bool(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && e.getAsBoolean();
    }

    private static int num(JsonObject o, String key) {
        return o.get(key).getAsInt();
    }

    private static List<Integer> ints(JsonObject o, String key) {
        List<Integer> list = new ArrayList<>();
        if (o.has(key)) o.getAsJsonArray(key).forEach(e -> list.add(e.getAsInt()));
        return list;
    }

    private static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        o.getAsJsonArray(key).forEach(e -> list.add(e.getAsString()));
        return list;
    }

    private static String lower(String s) {
        return s.toLowerCase(Locale.ROOT);
    }

    private static String slug(String s) {
        return lower(s).replaceAll("[^a-z0-9]+", "-");
    }

    private String img(String kind, Object name) {
        return base + "img/" + kind + "/" + name + ".png";
    }

    /** A link on the region's web site, the form UrlListenerActivity reads the region from. */
    private String site(Req r, String path) {
        return "http://" + r.region + ".localhost:" + http.getAddress().getPort() + "/" + path;
    }

    private static String now() {
        return LocalDateTime.now().withNano(0).format(DATE);
    }

    private static String day(int offset) {
        return LocalDate.now().plusDays(offset).atStartOfDay().format(DATE);
    }

    /** Legacy objects are read by a plain Gson, which wants ISO 8601 with a zone. */
    private static String legacyDay(int offset) {
        return LocalDate.now().plusDays(offset).atStartOfDay(ZoneId.systemDefault()).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    private static String httpDate(long millis) {
        return DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC));
    }
}
