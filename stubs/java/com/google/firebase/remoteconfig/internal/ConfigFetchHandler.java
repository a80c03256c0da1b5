// Stand-in for Firebase Remote Config's fetch handler. The console's side is the data file
// stubs/remote-config.json (or -Dremote.config): a fetch reads it and brings its values, each
// key's value as text (an object such as the Braze switches as its JSON). Shrunk lambdas: b wraps
// a fetched container, d and e run a fetch after the previous step.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ConfigFetchHandler {
    public static class FetchResponse {
        public static final int BACKEND_HAS_NO_UPDATES = 1;
        public static final int BACKEND_UPDATES_FETCHED = 0;

        public final Date fetchTime;
        public final int status;
        public final ConfigContainer configs;

        public FetchResponse(Date fetchTime, int status, ConfigContainer configs) {
            this.fetchTime = fetchTime;
            this.status = status;
            this.configs = configs;
        }
    }

    public static Task<FetchResponse> b(FetchResponse response, ConfigContainer container) {
        return Tasks.forResult(response);
    }

    public Task<FetchResponse> fetch(Date now) {
        try {
            JsonObject console = JsonParser.parseString(new String(Files.readAllBytes(consoleFile().toPath()),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, String> values = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : console.entrySet()) {
                values.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
            // Always reports fetched updates, even when the file is unchanged since the last
            // fetch; the real handler can answer that the backend has no updates or that local
            // storage was used.
            return Tasks.forResult(new FetchResponse(now, FetchResponse.BACKEND_UPDATES_FETCHED, new ConfigContainer(values, now)));
        } catch (IOException | RuntimeException e) {
            return Tasks.forException(e);
        }
    }

    private static File consoleFile() throws IOException {
        String given = System.getProperty("remote.config");
        if (given != null) {
            return new File(given);
        }
        for (File dir = new File(System.getProperty("user.dir")).getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/remote-config.json");
            if (f.isFile()) {
                return f;
            }
        }
        throw new IOException("stubs/remote-config.json not found; set -Dremote.config");
    }

    public static Task<FetchResponse> d(ConfigFetchHandler handler, Date now, Task<?> previous) {
        return handler.fetch(now);
    }

    public static Task<FetchResponse> e(ConfigFetchHandler handler, Map<String, String> headers, Task<?> previous) {
        return handler.fetch(new Date());
    }
}
