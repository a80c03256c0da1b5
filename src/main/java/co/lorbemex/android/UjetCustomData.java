package co.lorbemex.android;

import android.os.Parcel;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

/**
 * Each outer key maps to one entry map; typed puts write "label", "type" and "value" into that
 * entry, and the getters return a value only when the stored "type" matches.
 */
public class UjetCustomData {
  @SerializedName("data")
  @NonNull
  public final HashMap<String, HashMap<String, Object>> data;

  public static TypeToken<HashMap<String, HashMap<String, Object>>> getTypeToken() {
    return new TypeToken<HashMap<String, HashMap<String, Object>>>() {};
  }

  public UjetCustomData() {
    data = new HashMap<>();
  }

  /**
   * Copies one level deep: each inner map is new, but values inside the inner maps are shared with
   * the source.
   */
  public UjetCustomData(@NonNull UjetCustomData ujetCustomData) {
    data = new HashMap<>();

    Map<String, Map<String, Object>> source = ujetCustomData.getData();
    for (Map.Entry<String, Map<String, Object>> entry : source.entrySet()) {
      data.put(entry.getKey(), new HashMap<>(entry.getValue()));
    }
  }

  /**
   * Reads one JSON string; a null parse result leaves an empty map, so the data field is never
   * null.
   */
  public UjetCustomData(@NonNull Parcel parcel) {
    String json = parcel.readString();
    HashMap<String, HashMap<String, Object>> data =
            ((JsonConverter) ServiceLocator.provideSerializer()).fromJson(json, getTypeToken());
    if (data == null) {
      this.data = new HashMap<>();
    } else {
      this.data = data;
    }
  }

  /**
   * Both levels are wrapped read-only, but the inner views still reflect later puts into this
   * object.
   */
  @NonNull
  public Map<String, Map<String, Object>> getData() {
    Map<String, Map<String, Object>> result = new HashMap<>();
    for (Map.Entry<String, HashMap<String, Object>> entry: data.entrySet()) {
      result.put(entry.getKey(), Collections.unmodifiableMap(entry.getValue()));
    }
    return Collections.unmodifiableMap(result);
  }

  @Deprecated
  public void set(@NonNull String key, @NonNull String label, float value) {
    put(key, label, value);
  }

  @Deprecated
  public void setURL(@NonNull String key, @NonNull String label, @NonNull String value) {
    putURL(key, label, value);
  }

  @Deprecated
  public void set(@NonNull String key, @NonNull String label, boolean value) {
    put(key, label, value);
  }

  @Deprecated
  public void set(@NonNull String key, @NonNull String label, int value) {
    put(key, label, value);
  }

  @Deprecated
  public void set(@NonNull String key, @NonNull String label, @NonNull Date value) {
    put(key, label, value);
  }

  @Deprecated
  public void set(@NonNull String key, @NonNull String label, @NonNull String value) {
    put(key, label, value);
  }

  /**
   * Put a string value into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param label the label of value
   * @param value the value to be inserted
   */
  public void put(@NonNull String key, @NonNull String label, @NonNull String value) {
    put(key, label, "string", value);
  }

  /**
   * Put a URL string value into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param label the label of value
   * @param value the URL string to be inserted
   */
  public void putURL(@NonNull String key, @NonNull String label, @NonNull String value) {
    put(key, label, "url", value);
  }

  /**
   * Put an int value into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param label the label of value
   * @param value the value to be inserted
   */
  public void put(@NonNull String key, @NonNull String label, int value) {
    put(key, label, "number", value);
  }

  /**
   * Put a float value into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param label the label of value
   * @param value the value to be inserted
   */
  public void put(@NonNull String key, @NonNull String label, float value) {
    put(key, label, "number", value);
  }

  /**
   * Put a boolean value into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param label the label of value
   * @param value the value to be inserted
   */
  public void put(@NonNull String key, @NonNull String label, boolean value) {
    put(key, label, "boolean", value);
  }

  /**
   * Put a date value into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param label the label of value
   * @param value the value to be inserted
   */
  public void put(@NonNull String key, @NonNull String label, @NonNull Date value) {
    // Dates are stored as epoch milliseconds, which is why getDate also accepts Long and Double
    // values.
    put(key, label, "date", value.getTime());
  }

  /**
   * Put a JSON object into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param object the {@link JSONObject} to be inserted
   */
  public void putJsonObject(@NonNull String key, @NonNull JSONObject object) {
    JsonConverter jsonConverter = JsonConverter.getInstance();
    String json = object.toString();
    // The JSON text is parsed through the shared converter; a null result means nothing is stored
    // under the key.
    HashMap<String, Object> map = (HashMap<String, Object>) (json != null
            ? jsonConverter.gson.fromJson(json, getHashMapTypeToken().getType()) : null);
    if (map != null) {
      data.put(key, map);
    }
  }

  /**
   * Put a {@link HashMap} into the mapping of {@link UjetCustomData}
   *
   * @param key   the key for the mapping
   * @param object the {@link HashMap} to be inserted
   */
  public void putObject(@NonNull String key, @NonNull HashMap<String, Object> object) {
    // Stored as given without a "type" entry, so the typed getters throw on a null type for this
    // key.
    data.put(key, object);
  }

  public static TypeToken<HashMap<String, Object>> getHashMapTypeToken() {
    return new TypeToken<HashMap<String, Object>>() {};
  }

  /**
   * A later put under the same key replaces the whole entry, including its type.
   */
  private void put(
          @NonNull String key, @NonNull String label, @NonNull String type, @NonNull Object value) {
    HashMap<String, Object> map = new HashMap<>();
      map.put("label", label);
      map.put("type", type);
      map.put("value", value);
      data.put(key, map);
  }

  /**
   * Obtain a string value from the mapping of {@link UjetCustomData}
   *
   * @param key the key for the mapping
   * @return the mapped string value, or null if the key doesn't exist
   */
  @Nullable
  public String getString(@NonNull String key) {
    // A key with no "type" entry, such as one from putObject, throws a NullPointerException here
    // rather than returning null.
    if (data.containsKey(key) && data.get(key).get("type").equals("string")) {
      return (String) data.get(key).get("value");
    } else {
      return null;
    }
  }

  /**
   * Obtain a URL string value from the mapping of {@link UjetCustomData}
   *
   * @param key the key for the mapping
   * @return the mapped URL string value, or null if the key doesn't exist
   */
  @Nullable
  public String getURL(@NonNull String key) {
    if (data.containsKey(key) && data.get(key).get("type").equals("url")) {
      return (String) data.get(key).get("value");
    } else {
      return null;
    }
  }

  /**
   * Obtain a boolean value from the mapping of {@link UjetCustomData}
   *
   * @param key the key for the mapping
   * @return the mapped boolean value, or false if the key doesn't exist
   */
  public boolean getBoolean(@NonNull String key) {
    if (data.containsKey(key) && data.get(key).get("type").equals("boolean")) {
      return (boolean) data.get(key).get("value");
    } else {
      return false;
    }
  }

  /**
   * Obtain a float value from the mapping of {@link UjetCustomData}
   *
   * @param key the key for the mapping
   * @return the mapped float value, or 0.0f if the key doesn't exist
   */
  public float getFloat(@NonNull String key) {
    if (data.containsKey(key) && data.get(key).get("type").equals("number")) {
      // A value read back from JSON is a Double, while a value from put(float) is a Float; an int
      // stored as "number" falls through and returns 0.0f.
      if (data.get(key).get("value") instanceof Double) {
        return ((Double) data.get(key).get("value")).floatValue();
      } else if (data.get(key).get("value") instanceof Float) {
        return ((Float) data.get(key).get("value")).floatValue();
      }
    }
    return 0.0f;
  }

  /**
   * Obtain a int value from the mapping of {@link UjetCustomData}
   *
   * @param key the key for the mapping
   * @return the mapped int value
   */
  public int getInt(@NonNull String key) {
    if (data.containsKey(key) && data.get(key).get("type").equals("number")) {
      // A Double is truncated, so 3.9 gives 3; a Float from put(float) also shares the "number"
      // type and returns 0.
      if (data.get(key).get("value") instanceof Double) {
        return ((Double) data.get(key).get("value")).intValue();
      } else if (data.get(key).get("value") instanceof Integer) {
        return ((Integer) data.get(key).get("value")).intValue();
      }
    }
    return 0;
  }

  /**
   * Obtain a date value from the mapping of {@link UjetCustomData}
   *
   * @param key the key for the mapping
   * @return the mapped date value, or null if the key doesn't exist
   */
  @Nullable
  public Date getDate(@NonNull String key) {
    if (data.containsKey(key) && data.get(key).get("type").equals("date")) {
      if (data.get(key).get("value") instanceof Long) {
        return new Date(((Long)data.get(key).get("value")).longValue());
      } else if (data.get(key).get("value") instanceof Date) {
        return ((Date)data.get(key).get("value"));
      } else if (data.get(key).get("value") instanceof Double) {
        long timestamp = ((Double) data.get(key).get("value")).longValue();
        return new Date(timestamp);
      }
    }

    return null;
  }

  /**
   * Obtain a hash map containing all key-value pairs from the mapping of {@link UjetCustomData}
   * @return the hash map containing all key-value pairs
   */
  @Deprecated
  @NonNull
  public Map<String, Object> getMap() {
    // Copies the outer map so callers see a snapshot of the keys, though the inner maps are still
    // live views.
    return Collections.unmodifiableMap(new HashMap<>(getData()));
  }
}
