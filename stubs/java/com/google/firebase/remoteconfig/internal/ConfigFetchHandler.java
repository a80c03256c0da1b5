// Stand-in for Firebase Remote Config's fetch handler. There is no server: a fetch answers that the
// backend has no newer values. Shrunk lambdas: b wraps a fetched container, d and e run a fetch
// after the previous step.
package com.google.firebase.remoteconfig.internal;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Date;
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
        return Tasks.forResult(new FetchResponse(now, FetchResponse.BACKEND_HAS_NO_UPDATES, null));
    }

    public static Task<FetchResponse> d(ConfigFetchHandler handler, Date now, Task<?> previous) {
        return handler.fetch(now);
    }

    public static Task<FetchResponse> e(ConfigFetchHandler handler, Map<String, String> headers, Task<?> previous) {
        return handler.fetch(new Date());
    }
}
