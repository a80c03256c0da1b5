/*
 * Stand-in for the support company's API that the support chat and call SDK (co.lorbemex.android)
 * talks to: a JDK com.sun.net.httpserver on a free loopback port. Company, end user, agent and
 * menus come from stubs/lorbemex-data.json; chats, calls, messages, ratings and smart action
 * answers live in memory. A chat is assigned to the agent on its first fetch, which puts the
 * agent-assigned notice into the chat's channel, and the agent echoes every end-user message
 * ("Echo: <text>"; a photo or video is sent back). Voice itself is not carried: calls are records.
 * Point the SDK at it with pointSdkAt(start()).
 */
package co.lorbemex.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Executors;

public final class SupportServer {
    private static HttpServer server;
    private static String baseUrl;
    private static JsonObject data;

    /** Chats and calls by id; each is the JSON the API answers. */
    public static final Map<Integer, JsonObject> chats = new LinkedHashMap<>();
    public static final Map<Integer, JsonObject> calls = new LinkedHashMap<>();
    /** Messages of each chat, in order. */
    public static final Map<Integer, List<JsonObject>> messages = new HashMap<>();
    /** What was posted to "{type}/{id}/rating", "smart_actions" and "media", as "type/id" -> bodies. */
    public static final Map<String, List<JsonObject>> ratings = new LinkedHashMap<>();
    public static final Map<String, List<JsonObject>> smartActions = new LinkedHashMap<>();
    public static final Map<String, List<JsonObject>> media = new LinkedHashMap<>();
    private static int nextId = 100;

    private SupportServer() {
    }

    /** Starts the server once (later calls reuse it) and returns its base URL, ending with "/". */
    public static synchronized String start() {
        if (server != null) {
            return baseUrl;
        }
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(dataFile().toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SupportServer::serve);
            server.setExecutor(Executors.newFixedThreadPool(2, r -> {
                Thread t = new Thread(r, "support-server");
                t.setDaemon(true);
                return t;
            }));
            server.start();
            InetSocketAddress bound = server.getAddress();
            baseUrl = "http://" + bound.getAddress().getHostAddress() + ":" + bound.getPort() + "/";
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("support server could not start", e);
        }
    }

    /** Sets the SDK's API address (co.lorbemex.android.ApiClient.endpoint) to the given URL. */
    public static void pointSdkAt(String url) {
        try {
            Class.forName("co.lorbemex.android.ApiClient").getField("endpoint").set(null, url);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("the SDK's ApiClient is not on the class path", e);
        }
    }

    /** Forgets every chat, call and answer (the data file stays). */
    public static synchronized void reset() {
        chats.clear();
        calls.clear();
        messages.clear();
        ratings.clear();
        smartActions.clear();
        media.clear();
    }

    private static File dataFile() {
        String path = System.getProperty("lorbemex.data");
        if (path != null) {
            return new File(path);
        }
        for (File dir = new File("").getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/lorbemex-data.json");
            if (f.isFile()) {
                return f;
            }
        }
        throw new IllegalStateException("stubs/lorbemex-data.json not found; set -Dlorbemex.data");
    }

    private static void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String method = exchange.getRequestMethod();
        JsonObject body = readBody(exchange.getRequestBody());
        Object answer;
        int code = 200;
        synchronized (SupportServer.class) {
            answer = route(method, path.split("/"), query, body);
        }
        if (answer == null) {
            code = 404;
            answer = new JsonObject();
        }
        byte[] bytes = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Object route(String method, String[] p, Map<String, String> query, JsonObject body) {
        switch (p[0]) {
            case "ping":
                return new JsonObject();
            case "company":
                return data.get("company");
            case "end_user":
                return data.get("end_user");
            case "wait_times": {
                JsonObject o = new JsonObject();
                o.add("wait_time", data.get("wait_time"));
                return o;
            }
            case "menus":
                if (p.length == 1) {
                    return menus(query.get("key"));
                }
                if (p.length == 3 && p[2].equals("time_slots")) {
                    return timeSlots();
                }
                return null;
            case "chats":
                return chat(method, p, body);
            case "calls":
                return call(method, p, body);
            default:
                return null;
        }
    }

    private static JsonObject menus(String key) {
        JsonArray all = data.getAsJsonArray("menus");
        JsonArray menus = new JsonArray();
        for (JsonElement menu : all) {
            if (key == null || key.equals(menu.getAsJsonObject().get("key").getAsString())) {
                menus.add(menu);
            }
        }
        JsonObject root = new JsonObject();
        root.add("menus", menus.size() > 0 ? menus : all);
        return root;
    }

    /** Six half-hour slots from the next full half hour, in UTC. */
    private static JsonArray timeSlots() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        long halfHour = 30 * 60 * 1000L;
        long start = (System.currentTimeMillis() / halfHour + 1) * halfHour;
        JsonArray slots = new JsonArray();
        for (int i = 0; i < 6; i++) {
            slots.add(format.format(new Date(start + i * halfHour)));
        }
        return slots;
    }

    private static Object chat(String method, String[] p, JsonObject body) {
        if (p.length == 1 && method.equals("POST")) {
            int id = nextId++;
            JsonObject chat = new JsonObject();
            chat.addProperty("id", id);
            chat.addProperty("status", "queued");
            chat.addProperty("channel_sid", "CH" + id);
            chat.add("menu_id", body.get("menu_id"));
            chat.add("lang", body.get("lang"));
            chat.add("end_user", data.get("end_user"));
            chats.put(id, chat);
            messages.put(id, new ArrayList<>());
            return chat;
        }
        JsonObject chat = p.length > 1 ? chats.get(parseInt(p[1])) : null;
        if (chat == null) {
            return null;
        }
        int id = chat.get("id").getAsInt();
        if (p.length == 2) {
            if (method.equals("PATCH") && body.has("status")) {
                chat.add("status", body.get("status"));
            } else if (chat.get("status").getAsString().equals("queued")) {
                // The agent takes the chat on its first fetch, and the channel tells of it.
                JsonObject agent = data.getAsJsonObject("agent");
                chat.addProperty("status", "assigned");
                chat.add("agent", agent);
                JsonObject notice = new JsonObject();
                notice.addProperty("type", "noti");
                notice.addProperty("event", "agent_assigned");
                notice.addProperty("agent_id", agent.get("id").getAsInt());
                notice.addProperty("content", agent.get("name").getAsString() + " joined the chat");
                addMessage(id, agentIdentity(), notice.toString());
            }
            return chat;
        }
        switch (p[2]) {
            case "token": {
                JsonObject token = new JsonObject();
                token.addProperty("identity", endUserIdentity());
                token.addProperty("token", "token-" + id);
                return token;
            }
            case "messages":
                if (method.equals("POST")) {
                    String text = body.has("body") ? body.get("body").getAsString() : "{}";
                    JsonObject sent = addMessage(id, endUserIdentity(), text);
                    JsonObject payload = JsonParser.parseString(text).getAsJsonObject();
                    JsonObject echo = new JsonObject();
                    if (payload.has("content")) {
                        echo.addProperty("type", "text");
                        echo.addProperty("content", "Echo: " + payload.get("content").getAsString());
                    } else if (payload.has("url")) {
                        echo.add("type", payload.get("type"));
                        echo.add("url", payload.get("url"));
                    }
                    if (echo.size() > 0) {
                        addMessage(id, agentIdentity(), echo.toString());
                    }
                    return sent;
                } else {
                    return messagesAfter(id);
                }
            case "escalations":
                return new JsonObject();
            default:
                return record(p, body);
        }
    }

    private static Object call(String method, String[] p, JsonObject body) {
        if (p.length == 1 && method.equals("POST")) {
            int id = nextId++;
            JsonObject call = new JsonObject();
            call.addProperty("id", id);
            String type = body.has("call_type") && !body.get("call_type").isJsonNull()
                    ? body.get("call_type").getAsString() : "instant";
            call.addProperty("call_type", type);
            call.addProperty("status", type.equals("scheduled") ? "scheduled" : "queued");
            call.add("menu_id", body.get("menu_id"));
            call.add("lang", body.get("lang"));
            call.add("end_user_number", body.get("end_user_number"));
            call.add("scheduled_at", body.get("scheduled_at"));
            call.add("end_user", data.get("end_user"));
            calls.put(id, call);
            return call;
        }
        if (p.length == 2 && p[1].equals("ice_tokens")) {
            return new JsonObject();
        }
        JsonObject call = p.length > 1 ? calls.get(parseInt(p[1])) : null;
        if (call == null) {
            return null;
        }
        if (p.length == 2) {
            if (method.equals("PATCH")) {
                for (Map.Entry<String, JsonElement> e : body.entrySet()) {
                    call.add(e.getKey(), e.getValue());
                }
            }
            return call;
        }
        if (p[2].equals("retry")) {
            call.addProperty("status", "queued");
            return call;
        }
        return record(p, body);
    }

    /** "{type}/{id}/rating", "smart_actions" and "media": kept for inspection. */
    private static Object record(String[] p, JsonObject body) {
        Map<String, List<JsonObject>> store;
        switch (p[2]) {
            case "rating":
                store = ratings;
                break;
            case "smart_actions":
                store = smartActions;
                break;
            case "media":
                store = media;
                break;
            default:
                return null;
        }
        store.computeIfAbsent(p[0] + "/" + p[1], k -> new ArrayList<>()).add(body);
        JsonObject answer = new JsonObject();
        answer.addProperty("id", nextId++);
        return answer;
    }

    private static String agentIdentity() {
        return "user-" + data.getAsJsonObject("agent").get("id").getAsInt();
    }

    private static String endUserIdentity() {
        return data.getAsJsonObject("end_user").get("identifier").getAsString();
    }

    private static JsonObject addMessage(int chatId, String author, String body) {
        List<JsonObject> list = messages.get(chatId);
        JsonObject message = new JsonObject();
        message.addProperty("sid", "IM" + chatId + "-" + list.size());
        message.addProperty("index", list.size());
        message.addProperty("author", author);
        message.addProperty("body", body);
        message.addProperty("created_at", System.currentTimeMillis());
        list.add(message);
        return message;
    }

    private static JsonArray messagesAfter(int chatId) {
        JsonArray answer = new JsonArray();
        for (JsonObject message : messages.get(chatId)) {
            answer.add(message);
        }
        return answer;
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static JsonObject readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        String text = out.toString("UTF-8").trim();
        if (text.startsWith("{")) {
            return JsonParser.parseString(text).getAsJsonObject();
        }
        return new JsonObject();
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw == null) {
            return query;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }
}
