// Stand-in for the app's backend REST API: an in-memory HTTP server on 127.0.0.1 (JDK httpserver, json-simple).
package carabao.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.json.simple.parser.ParseException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipException;

/**
 * Starts on a free port of 127.0.0.1; {@link #url()} is the base URL the app takes from the
 * system property carabao.api.url. Requests are served one at a time against one {@link Store}.
 */
public final class ApiServer {

    interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** A non-200 answer; a null body is sent as an empty 204/304-style answer. */
    static final class Reply extends RuntimeException {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    /** 422 with {"errors": {field: [message]}}, the form the client reads. */
    static Reply invalid(String field, String message) {
        JSONObject errors = new JSONObject();
        errors.put(field, new ArrayList<>(Collections.singletonList(message)));
        return new Reply(422, Collections.singletonMap("errors", errors));
    }

    static Reply status(int status) {
        return new Reply(status, Collections.singletonMap("error", status));
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean open;
        final Handler handler;

        Route(String method, String template, boolean open, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(template.replace("{id}", "(\\d+)").replace("{filter}", "([a-z-]+)"));
            this.open = open;
            this.handler = handler;
        }
    }

    private static final boolean OPEN = true, AUTH = false;

    private final List<Route> mRoutes = new ArrayList<>();
    private final HttpServer mServer;
    private final ExecutorService mExecutor;
    private final Store mStore;
    private volatile boolean mDown;

    private ApiServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        mStore = new Store(url());
        routes(mStore);
        mExecutor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "api-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        mServer.setExecutor(mExecutor);
        mServer.createContext("/", this::serve);
    }

    private void routes(Store s) {
        // Auth and devices
        on("POST", "/guests", OPEN, s::createGuest);
        on("POST", "/users/auth/facebook", OPEN, s::logInWithFacebook);
        on("POST", "/users/auth/twitter", AUTH, s::linkTwitter);
        on("DELETE", "/users/auth/twitter", AUTH, s::unlinkTwitter);
        on("POST", "/devices", AUTH, s::createDevice);
        on("DELETE", "/devices/{id}", AUTH, s::deleteDevice);
        // Current user and users
        on("GET", "/profile", AUTH, s::getProfile);
        on("PUT", "/profile", AUTH, s::updateProfile);
        on("POST", "/avatar", AUTH, s::uploadAvatar);
        on("GET", "/users/{id}", AUTH, s::getUser);
        on("GET", "/users/{id}/activity", AUTH, s::userActivity);
        on("GET", "/users/{id}/badges", AUTH, s::userBadges);
        on("GET", "/users/{id}/followers", AUTH, s::userFollowers);
        on("GET", "/users/{id}/sources", AUTH, s::userSources);
        on("GET", "/users/{id}/reviews", AUTH, s::userReviews);
        on("GET", "/users", AUTH, s::findUsers);
        on("GET", "/users/twitter", AUTH, s::twitterFriends);
        on("GET", "/users/suggested", AUTH, s::suggestedUsers);
        on("GET", "/users_lists", AUTH, s::suggestedLists);
        on("GET", "/users_lists/{id}/users", AUTH, s::suggestedListUsers);
        on("POST", "/users/{id}/follow", AUTH, s::follow);
        on("DELETE", "/users/{id}/unfollow", AUTH, s::unfollow);
        on("POST", "/connections", AUTH, s::followAll);
        on("GET", "/mentionable", AUTH, s::mentionable);
        // Places
        on("GET", "/places/{filter}", AUTH, s::explore);
        on("GET", "/places/{id}", AUTH, s::getPlace);
        on("GET", "/places/{id}/reviews", AUTH, s::placeReviews);
        on("GET", "/places/{id}/reviews/new", AUTH, s::draftReview);
        on("POST", "/places/{id}/reviews", AUTH, s::createReview);
        on("GET", "/places/{id}/menu", AUTH, s::placeMenu);
        on("GET", "/places/{id}/recommenders", AUTH, s::placeRecommenders);
        on("GET", "/places/{id}/sources", AUTH, s::placeSources);
        on("POST", "/places/{id}/reports", AUTH, s::reportPlace);
        on("GET", "/places/{id}/specials/{id}", AUTH, s::getSpecial);
        on("POST", "/suggestions", AUTH, s.form("suggestion", "name"));
        // Reviews
        on("GET", "/reviews/{id}", AUTH, s::getReview);
        on("PUT", "/reviews/{id}", AUTH, s::editReview);
        on("DELETE", "/reviews/{id}", AUTH, s::deleteReview);
        on("POST", "/reviews/{id}/photos", AUTH, s::uploadReviewPhoto);
        on("DELETE", "/reviews/{id}/photos/{id}", AUTH, s::deleteReviewPhoto);
        on("POST", "/reviews/{id}/like", AUTH, s::like);
        on("DELETE", "/reviews/{id}/unlike", AUTH, s::unlike);
        on("GET", "/reviews/{id}/likes", AUTH, s::reviewLikers);
        on("GET", "/reviews/{id}/credits", AUTH, s::reviewCreditors);
        on("POST", "/reviews/{id}/comments", AUTH, s::createComment);
        on("DELETE", "/reviews/{id}/comments/{id}", AUTH, s::deleteComment);
        // Feeds
        on("GET", "/feed", AUTH, s::followingFeed);
        on("GET", "/feed/recent", AUTH, s::recentFeed);
        on("GET", "/feed/featured", AUTH, s::featuredFeed);
        // Lists
        on("GET", "/lists", AUTH, s::getLists);
        on("POST", "/lists", AUTH, s::createList);
        on("DELETE", "/lists/{id}", AUTH, s::deleteList);
        on("POST", "/lists/{id}/places", AUTH, s::addListPlace);
        on("GET", "/lists/{id}/places", AUTH, s::listPlaces);
        on("DELETE", "/lists/{id}/places/{id}", AUTH, s::removeListPlace);
        // Specials
        on("GET", "/specials/saved", AUTH, s::savedSpecials);
        on("POST", "/specials/saved", AUTH, s::saveSpecial);
        on("DELETE", "/specials/saved/{id}", AUTH, s::unsaveSpecial);
        // Notifications
        on("GET", "/notifications", AUTH, s::notifications);
        on("PUT", "/notifications/read", AUTH, s::readNotifications);
        // Misc (locations and analytics can come before a session is open)
        on("GET", "/locations", OPEN, s::locations);
        on("POST", "/bugs", AUTH, s.form("bug", "content"));
        on("POST", "/feedback", AUTH, s.form("feedback", "content"));
        on("POST", "/analytics", OPEN, s::analytics);
        // Images named in the data (avatars, photos, specials, badges, category icons)
        on("GET", "/images/([\\w-]+)\\.jpg", OPEN, s::image);
    }

    private void on(String method, String template, boolean open, Handler handler) {
        mRoutes.add(new Route(method, template, open, handler));
    }

    public static ApiServer start() {
        try {
            ApiServer server = new ApiServer();
            server.mServer.start();
            return server;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** While down, every request is answered 503, as the backend does during maintenance. */
    public void setDown(boolean down) {
        mDown = down;
    }

    public void stop() {
        mServer.stop(0);
        mExecutor.shutdownNow();
    }

    public static void main(String[] args) {
        System.out.println(start().url());
    }

    private void serve(HttpExchange exchange) throws IOException {
        int status;
        Object body;
        try {
            Object result = dispatch(exchange);
            if (result instanceof byte[]) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                send(exchange, 200, (byte[]) result);
                return;
            }
            status = result == null ? 204 : 200;
            body = result;
        } catch (Reply reply) {
            status = reply.status;
            body = reply.body;
        } catch (ParseException | ZipException e) {
            status = 400;
            body = Collections.singletonMap("error", String.valueOf(e));
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = Collections.singletonMap("error", String.valueOf(e));
        }
        if (body != null) {
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        send(exchange, status, body == null ? null : JSONValue.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        // httpserver adds the Date header itself; a null body goes out with no content (-1).
        exchange.sendResponseHeaders(status, bytes == null ? -1 : bytes.length);
        if (bytes != null) {
            exchange.getResponseBody().write(bytes);
        }
        exchange.close();
    }

    private Object dispatch(HttpExchange exchange) throws Exception {
        if (mDown) throw status(503);
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        for (Route route : mRoutes) {
            Matcher matcher = route.pattern.matcher(path);
            if (!route.method.equals(method) || !matcher.matches()) continue;
            Call call = new Call(exchange, matcher);
            synchronized (mStore) {
                if (mStore.begin(call.token) == null && !route.open) throw status(401);
                return route.handler.handle(call);
            }
        }
        throw status(404);
    }

    /** One request: path ids, query and form parameters, uploaded files, JSON body, caller. */
    static final class Call {
        final List<String> pathArgs = new ArrayList<>();
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, byte[]> files = new HashMap<>();
        final String token;
        final String ifModifiedSince;
        Object json;

        Call(HttpExchange exchange, Matcher matcher) throws Exception {
            for (int i = 1; i <= matcher.groupCount(); i++) {
                pathArgs.add(matcher.group(i));
            }
            ifModifiedSince = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            token = basicUser(exchange.getRequestHeaders().getFirst("Authorization"));
            parseForm(exchange.getRequestURI().getRawQuery());

            byte[] body = readAll(exchange.getRequestBody());
            if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                body = readAll(new GZIPInputStream(new ByteArrayInputStream(body)));
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8));
            } else if (type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (type.startsWith("application/json")) {
                json = JSONValue.parseWithException(new String(body, StandardCharsets.UTF_8));
            }
        }

        long id(int index) {
            return Long.parseLong(pathArgs.get(index));
        }

        String arg(int index) {
            return pathArgs.get(index);
        }

        /** First value of a parameter (query or body), or null. */
        String param(String name) {
            List<String> values = params.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> list(String name) {
            List<String> values = params.get(name);
            return values == null ? Collections.<String>emptyList() : values;
        }

        int offset() {
            String offset = param("offset");
            return offset == null ? 0 : Math.max(0, Integer.parseInt(offset));
        }

        private static String basicUser(String authorization) {
            if (authorization == null || !authorization.startsWith("Basic ")) return null;
            try {
                String pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
                int colon = pair.indexOf(':');
                return colon < 0 ? pair : pair.substring(0, colon);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }

        private void parseForm(String encoded) {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                int equals = pair.indexOf('=');
                String name = decode(equals < 0 ? pair : pair.substring(0, equals));
                add(name, equals < 0 ? "" : decode(pair.substring(equals + 1)));
            }
        }

        private void add(String name, String value) {
            List<String> values = params.get(name);
            if (values == null) {
                params.put(name, values = new ArrayList<>());
            }
            values.add(value);
        }

        private static String decode(String value) {
            return URLDecoder.decode(value, StandardCharsets.UTF_8);
        }

        private void parseMultipart(byte[] body, String boundary) {
            byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
            byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
            int at = indexOf(body, delimiter, 0);
            while (at >= 0 && at + delimiter.length + 2 <= body.length && body[at + delimiter.length] != '-') {
                int start = at + delimiter.length + 2;
                int next = indexOf(body, delimiter, start);
                int headersEnd = indexOf(body, blank, start);
                if (next < 0 || headersEnd < 0) return;
                String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
                byte[] content = Arrays.copyOfRange(body, headersEnd + 4, next - 2);
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    if (headers.contains("filename=")) {
                        files.put(name.group(1), content);
                    } else {
                        add(name.group(1), new String(content, StandardCharsets.UTF_8));
                    }
                }
                at = next;
            }
        }

        private static int indexOf(byte[] data, byte[] part, int from) {
            outer:
            for (int i = from; i <= data.length - part.length; i++) {
                for (int j = 0; j < part.length; j++) {
                    if (data[i + j] != part[j]) continue outer;
                }
                return i;
            }
            return -1;
        }

        private static byte[] readAll(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
