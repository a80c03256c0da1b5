/*
 * Describes one API call as an HTTP method, a finished path and an optional JSON body. The nested
 * builder collects a path template and named parameters, then fills in the template once, in
 * build. A request cannot change after it is built, and toString gives a short method-and-path
 * form for logs.
 */
package co.lorbemex.android;

import android.content.Context;

import androidx.annotation.Nullable;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the support company's API: method, path (with its {name} parameters filled in)
 * and JSON body.
 */
public class ApiRequest {
    public final HttpMethod method;
    public final String path;
    @Nullable
    public final String body;

    public ApiRequest(HttpMethod method, String path, @Nullable String body) {
        this.method = method;
        this.path = path;
        this.body = body;
    }

    @Override
    public String toString() {
        // Gives the method's value, a space and the path, for example "GET /calls/42"; the body is
        // left out.
        return method.value + " " + path;
    }

    public static class Builder {
        public final Context context;
        public final String pathTemplate;
        public final HttpMethod method;
        /**
         * Insertion order is kept, so parameters are substituted in the order they were added.
         * Adding the same name twice keeps only the later value.
         */
        public final Map<String, Object> pathParams = new LinkedHashMap<>();
        @Nullable
        public String body;

        public Builder(Context context, String pathTemplate, HttpMethod method) {
            this.context = context;
            this.pathTemplate = pathTemplate;
            this.method = method;
        }

        public Builder addPathParam(String name, Object value) {
            pathParams.put(name, value);
            return this;
        }

        public Builder pathParam(String name, Object value) {
            return addPathParam(name, value);
        }

        public Builder setBody(@Nullable String body) {
            this.body = body;
            return this;
        }

        public Builder body(@Nullable String body) {
            return setBody(body);
        }

        public ApiRequest build() {
            String path = pathTemplate;
            for (Map.Entry<String, Object> param : pathParams.entrySet()) {
                // Each {name} is replaced everywhere it occurs: template "/calls/{id}/media/{id}"
                // with id 7 gives "/calls/7/media/7". A placeholder with no parameter stays as
                // written, and a null value becomes the text "null".
                path = path.replace("{" + param.getKey() + "}", String.valueOf(param.getValue()));
            }
            return new ApiRequest(method, path, body);
        }
    }
}
