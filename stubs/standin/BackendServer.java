package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;
import java.util.function.Predicate;

/**
 * Stand-in for the app's server (the real one can't be had here): a JDK HttpServer on 127.0.0.1
 * under /api/, keeping its state in memory, seeded from backend-data.json beside it. Sign-in by
 * phone number issues a token; every other request must carry a token it issued.
 */
public final class BackendServer {
    private static HttpServer server;
    private static JsonObject state;
    private static final Map<String, JsonObject> sessions = new HashMap<>();

    private BackendServer() {
    }

    /**
     * Starts the server on the port if it isn't running, and (re)seeds its state from the data file.
     */
    public static synchronized void start(int port) throws IOException {
        try (Reader reader = new InputStreamReader(BackendServer.class.getResourceAsStream("backend-data.json"), StandardCharsets.UTF_8)) {
            state = new JsonParser().parse(reader).getAsJsonObject();
        }
        sessions.clear();
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/api/", BackendServer::handle);
            server.start();
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject answer;
        synchronized (BackendServer.class) {
            String path = exchange.getRequestURI().getPath().substring("/api/".length());
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject user = sessions.get(exchange.getRequestHeaders().getFirst("Authorization"));
            if (path.equals("login")) {
                answer = login(query.get("phone"));
            } else if (user == null) {
                code = 401;
                answer = result("failed", "Unauthorized");
            } else if (path.equals("devices")) {
                code = 201;
                array(state, "devices").add(new JsonParser().parse(body));
                answer = result("success", "Device registered");
            } else {
                answer = route(path, query, body, user);
            }
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject login(String phone) {
        if (phone == null || phone.trim().isEmpty()) {
            return result("failed", "Phone number required");
        }
        JsonArray users = array(state, "users");
        JsonObject user = find(users, u -> u.get("phone").getAsString().equals(phone));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("phone", phone);
            user.addProperty("user_id", 1000 + users.size());
            user.add("preference_category", new JsonArray());
            users.add(user);
        }
        String token = UUID.randomUUID().toString();
        sessions.put("Bearer " + token, user);
        JsonObject answer = result("success", "Signed in");
        JsonObject session = answer.getAsJsonObject("response");
        session.addProperty("token", token);
        session.add("user_id", user.get("user_id"));
        session.add("preference_category", user.get("preference_category"));
        return answer;
    }

    private static JsonObject route(String path, Map<String, String> query, String body, JsonObject user) {
        String[] parts = path.split("/");
        JsonArray notifications = array(user, "notifications");
        switch (path) {
            case "notifications":
                return page(notifications, query.get("page"), query.get("per_page"));
            case "notifications/delete":
                for (String id : query.getOrDefault("notification_ids", "").split(",")) {
                    remove(notifications, n -> n.get("notify_id").getAsString().equals(id.trim()));
                }
                return result("success", "Deleted");
            case "notifications/read":
            case "notifications/read_all":
                for (JsonElement n : notifications) {
                    if (path.endsWith("read_all") || n.getAsJsonObject().get("notify_id").getAsString().equals(query.get("notify_id"))) {
                        n.getAsJsonObject().addProperty("read", 1);
                    }
                }
                return result("success", "Marked read");
            case "notifications/store":
                notifications.add(storedNotification(new JsonParser().parse(body).getAsJsonObject()));
                return result("success", "Stored");
            case "quizzes/mine":
                return page(array(user, "quizzes"), query.get("page"), query.get("count"));
            case "courses/mine":
                return page(array(user, "courses"), null, null);
            case "transactions":
                return page(array(user, "transactions"), null, null);
            case "transactions/refund":
                JsonObject record = find(array(user, "transactions"), t -> t.get("record_id").getAsString().equals(query.get("record_id")));
                if (record == null || !record.get("refundable").getAsBoolean()) {
                    return result("failed", "This purchase can't be refunded");
                }
                record.addProperty("refundable", false);
                record.addProperty("status", "refundinitiated");
                return result("success", "Your refund has been initiated");
            case "categories":
                return page(array(state, "categories"), null, null);
            default:
                if (parts[0].equals("follows") && parts.length == 2) {
                    return page(array(user, parts[1]), null, null);
                }
                if (parts[0].equals("follows") && parts.length == 3) {
                    boolean removed = remove(array(user, parts[1]), f -> f.get("id").getAsString().equals(query.get("id")));
                    return removed ? result("success", "Unfollowed") : result("failed", "Not followed");
                }
                if (parts[0].equals("tutors") && parts.length == 3) {
                    JsonObject tutor = state.getAsJsonObject("tutors").getAsJsonObject(parts[1]);
                    return page(tutor == null ? new JsonArray() : array(tutor, parts[2]), null, null);
                }
                return result("failed", "Unknown request " + path);
        }
    }

    /**
     * A shown push as the notification centre lists it: the message's entries under the keys that
     * the list reads, its title and description as shown, unread, newest first.
     */
    private static JsonObject storedNotification(JsonObject shown) {
        JsonObject options = shown.getAsJsonObject("data").deepCopy();
        String[][] renames = {{"course_id", "courseId"}, {"quiz_id", "quizId"}, {"post_id", "postId"}, {"comment_id", "commentId"}, {"created_by", "tutor_id"}};
        for (String[] rename : renames) {
            if (options.has(rename[0]) && !options.has(rename[1])) {
                options.add(rename[1], options.get(rename[0]));
            }
        }
        options.add("title", shown.get("title"));
        options.add("description", shown.get("description"));
        options.add("channel", shown.get("channelName"));
        int id = state.has("next_notify_id") ? state.get("next_notify_id").getAsInt() : 1000;
        state.addProperty("next_notify_id", id + 1);
        JsonObject notification = new JsonObject();
        notification.addProperty("notify_id", id);
        notification.addProperty("read", 0);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        notification.addProperty("created_at", format.format(new Date()));
        notification.add("notify_options", options);
        return notification;
    }

    /**
     * The newest items first, a page at a time (all of them without a page), with the total.
     */
    private static JsonObject page(JsonArray items, String page, String perPage) {
        int size = perPage == null ? Math.max(items.size(), 1) : Integer.parseInt(perPage);
        int from = (page == null ? 0 : Integer.parseInt(page) - 1) * size;
        JsonArray data = new JsonArray();
        for (int i = items.size() - 1 - from; i >= 0 && data.size() < size; i--) {
            data.add(items.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "success");
        answer.add("data", data);
        answer.addProperty("total", items.size());
        return answer;
    }

    private static JsonObject result(String status, String msg) {
        JsonObject response = new JsonObject();
        response.addProperty("msg", msg);
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        answer.add("response", response);
        return answer;
    }

    private static JsonArray array(JsonObject owner, String name) {
        if (!owner.has(name)) {
            owner.add(name, new JsonArray());
        }
        return owner.getAsJsonArray(name);
    }

    private static JsonObject find(JsonArray items, Predicate<JsonObject> test) {
        for (JsonElement item : items) {
            if (test.test(item.getAsJsonObject())) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean remove(JsonArray items, Predicate<JsonObject> test) {
        boolean removed = false;
        for (Iterator<JsonElement> it = items.iterator(); it.hasNext(); ) {
            if (test.test(it.next().getAsJsonObject())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return query;
    }
}
