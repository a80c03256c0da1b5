package app.dispatch;

import bo.app.w1;

/**
 * Extension functions for w1.
 */
public final class JsonExtensionsKt {

    /**
     * Converts the w1's json content to a String.
     */
    public static String toJsonString(w1 jsonModel) {
        // Produces the JSON text of whatever forJsonPut() returns for this model.
        return jsonModel.forJsonPut().toString();
    }
}
