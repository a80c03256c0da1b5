/*
 * Converts objects to and from JSON with one Gson instance. A field naming strategy takes each key
 * from the field's JsonField annotation, or from the field name. getInstance lazily creates a
 * shared DefaultJsonConverter. Every method returns null for null input instead of passing it to
 * Gson. deserialize also turns parse errors into null, while the fromJson overloads let them
 * propagate.
 */
package co.lorbemex.android;

import androidx.annotation.Nullable;

import com.google.gson.FieldNamingStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Type;

/**
 * The SDK's JSON converter: gson, with each field named by its {@link JsonField} (or a gson
 * SerializedName) and transient fields left out.
 */
public class JsonConverter {

    /**
     * Shared converter created on first getInstance call. It is public and not final, so it can be
     * assigned before that call.
     */
    @Nullable
    public static JsonConverter instance;

    public final Gson gson;

    public JsonConverter() {
        gson = new GsonBuilder()
                .setFieldNamingStrategy(new FieldNamingStrategy() {
                    @Override
                    public String translateName(Field f) {
                        // Example: a field agentName marked @JsonField("agent_name") is read and
                        // written as "agent_name"; the same field without the annotation stays
                        // "agentName".
                        JsonField jsonField = f.getAnnotation(JsonField.class);
                        return jsonField != null ? jsonField.value() : f.getName();
                    }
                })
                .create();
    }

    /**
     * Synchronized so two threads calling at once cannot each create their own instance.
     */
    public static synchronized JsonConverter getInstance() {
        if (instance == null) {
            // The shared instance is a DefaultJsonConverter subclass, not a plain JsonConverter.
            instance = new DefaultJsonConverter();
        }
        return instance;
    }

    @Nullable
    public String toJson(@Nullable Object object) {
        // A null object gives null, not the JSON text "null".
        return object == null ? null : gson.toJson(object);
    }

    @Nullable
    public String toJson(@Nullable Object object, Type type) {
        return object == null ? null : gson.toJson(object, type);
    }

    /** Same as {@link #toJson(Object, Type)}, as the rate repository names it. */
    @Nullable
    public String serialize(@Nullable Object object, Type type) {
        return toJson(object, type);
    }

    @Nullable
    public <T> T fromJson(@Nullable String json, Class<T> type) {
        return json == null ? null : gson.fromJson(json, type);
    }

    /** Same as {@link #fromJson(String, Class)}, as the chat's message handler names it. */
    @Nullable
    public <T> T deserialize(@Nullable String json, Class<T> type) {
        // Unlike fromJson, runtime exceptions such as Gson's JsonSyntaxException are caught, so
        // malformed JSON gives null just as null input does.
        try {
            return fromJson(json, type);
        } catch (RuntimeException e) {
            return null;
        }
    }

    @Nullable
    public <T> T fromJson(@Nullable String json, TypeToken<T> typeToken) {
        // The TypeToken carries generic type details that a Class cannot, such as the element type
        // of a List<InlineButton>.
        return json == null ? null : gson.<T>fromJson(json, typeToken.getType());
    }

    @Nullable
    public <T> T fromJson(@Nullable String json, Type type) {
        return json == null ? null : gson.<T>fromJson(json, type);
    }
}
