/*
 * HTTP verbs used by the API requests, each carrying its upper-case wire name in value.
 */
package co.lorbemex.android;

/** HTTP methods of the support company's API. */
public enum HttpMethod {
    Get("GET"),
    Post("POST"),
    Put("PUT"),
    Patch("PATCH"),
    Delete("DELETE");

    public final String value;

    HttpMethod(String value) {
        this.value = value;
    }
}
