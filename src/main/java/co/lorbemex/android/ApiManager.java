/*
 * Builds the SDK's API calls. Each method assembles a path with {placeholders} passed through
 * addPathParam, an HTTP method and, where needed, a JSON body from a map or an object, then hands
 * the request to ApiClient. getMenus runs on the caller's thread and throws IOException. Every
 * other method enqueues its request and answers through its ResponseCallback on the main executor.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import co.lorbemex.android.clean.entity.menu.MenuRoot;
import co.lorbemex.android.data.model.Chat;

import java.util.HashMap;
import java.util.Map;

/**
 * The support company's API as the SDK uses it: menus, company, chats and their messages, calls,
 * ratings and the answers to agents' requests.
 */
public class ApiManager {
    public final Context context;
    public final JsonConverter jsonConverter;
    /** The same converter, as some callers name it. */
    public final JsonConverter serializer;
    public final ApiClient apiClient;

    public ApiManager(Context context, JsonConverter jsonConverter, ApiClient apiClient) {
        // Keeps the application context, so holding the manager does not keep an activity alive.
        this.context = context.getApplicationContext();
        this.jsonConverter = jsonConverter;
        // Both fields hold the same instance.
        this.serializer = jsonConverter;
        this.apiClient = apiClient;
    }

    private ApiRequest.Builder request(String path, HttpMethod method) {
        return new ApiRequest.Builder(context, path, method);
    }

    private String json(Map<String, Object> body) {
        return jsonConverter.toJson(body);
    }

    // -- company and menus

    /** The menus of the given key (all menus when null), in the given language. */
    public ApiResponse<MenuRoot> getMenus(@Nullable String menuKey, @Nullable String language) throws java.io.IOException {
        // Example: key "billing menu" and language "en" give "menus?key=billing+menu&lang=en", and
        // with neither the path is just "menus?". The key is URL-encoded but the language is not.
        StringBuilder path = new StringBuilder("menus?");
        if (menuKey != null) {
            path.append("key=").append(java.net.URLEncoder.encode(menuKey, "UTF-8")).append('&');
        }
        if (language != null) {
            path.append("lang=").append(language);
        }
        // Runs on the calling thread, so it must be called off the main thread.
        return apiClient.execute(request(path.toString(), HttpMethod.Get).build(), MenuRoot.class);
    }

    // -- chats

    public void createChat(int menuId, @Nullable String language, @Nullable String deviceId,
                           ResponseCallback<Chat> callback) {
        // A null language or device id is still put in the map, as a null value.
        Map<String, Object> body = new HashMap<>();
        body.put("menu_id", menuId);
        body.put("lang", language);
        body.put("device_id", deviceId);
        apiClient.enqueue(request("chats", HttpMethod.Post).body(json(body)).build(), Chat.class, callback);
    }

    public void getChat(int chatId, ResponseCallback<Chat> callback) {
        apiClient.enqueue(request("chats/{chatId}", HttpMethod.Get).addPathParam("chatId", chatId).build(),
                Chat.class, callback);
    }

    public void updateChatStatus(int chatId, ChatStatus status, ResponseCallback<Chat> callback) {
        Map<String, Object> body = new HashMap<>();
        // The status is sent by its key field.
        body.put("status", status.key);
        apiClient.enqueue(request("chats/{chatId}", HttpMethod.Patch).addPathParam("chatId", chatId)
                .body(json(body)).build(), Chat.class, callback);
    }

    /** Same as {@link #updateChatStatus}, as the chat controller names it. */
    public void updateStatus(int chatId, ChatStatus status, ResponseCallback<Chat> callback) {
        updateChatStatus(chatId, status, callback);
    }

    // -- calls

    public void getCall(int callId, ResponseCallback<Call2> callback) {
        apiClient.enqueue(request("calls/{callId}", HttpMethod.Get).addPathParam("callId", callId).build(),
                Call2.class, callback);
    }

    public void retryCall(int callId, ResponseCallback<Call2> callback) {
        apiClient.enqueue(request("calls/{callId}/retry", HttpMethod.Post).addPathParam("callId", callId).build(),
                Call2.class, callback);
    }

    /** Asks for a call: "instant", "scheduled" (with the time) or "voicemail". */
    public void createCall(int menuId, String callType, @Nullable String phoneNumber, @Nullable String scheduledAt,
                           @Nullable String language, ResponseCallback<Call2> callback) {
        // Fields that a call type does not use, such as scheduled_at for an instant call, go into
        // the map as null values.
        Map<String, Object> body = new HashMap<>();
        body.put("menu_id", menuId);
        body.put("call_type", callType);
        body.put("end_user_number", phoneNumber);
        body.put("scheduled_at", scheduledAt);
        body.put("lang", language);
        apiClient.enqueue(request("calls", HttpMethod.Post).body(json(body)).build(), Call2.class, callback);
    }

    public void requestWaitTime(int menuId, @Nullable String language, ResponseCallback<String> callback) {
        // The lang placeholder appears in the path only when a language is given.
        if (language == null) {
            // Typed as String, so the caller receives the raw response text.
            apiClient.enqueue(request("wait_times?menu_id={menuId}", HttpMethod.Get)
                    .addPathParam("menuId", menuId).build(), String.class, callback);
            return;
        }
        apiClient.enqueue(request("wait_times?menu_id={menuId}&lang={lang}", HttpMethod.Get)
                .addPathParam("menuId", menuId).addPathParam("lang", language).build(), String.class, callback);
    }

    // -- after a session

    /** Rates the chat or call ("chats" or "calls") of the given id. */
    public void sendRating(String communicationType, int id, RatingRequest rating, ResponseCallback<String> callback) {
        // communicationType becomes the first path segment, so it must be a collection name such
        // as "chats" or "calls". The rating object is serialized whole as the body.
        apiClient.enqueue(request("{type}/{id}/rating", HttpMethod.Post)
                .addPathParam("type", communicationType).addPathParam("id", id)
                .body(jsonConverter.toJson(rating)).build(), String.class, callback);
    }

    /** Answers the agent's text request in the chat or call of the given id. */
    public void sendTextResponse(String communicationType, int id, String text, ResponseCallback<String> callback) {
        Map<String, Object> body = new HashMap<>();
        // The body always has type "text"; only text answers are built here.
        body.put("type", "text");
        body.put("text", text);
        apiClient.enqueue(request("{type}/{id}/smart_actions", HttpMethod.Post)
                .addPathParam("type", communicationType).addPathParam("id", id)
                .body(json(body)).build(), String.class, callback);
    }
}
