/*
 * Each constant carries the string key of its entry in the local repository's key-value store.
 */
package co.lorbemex.android;

/** Keys of the small key-value store in the local repository. */
public enum KvsKey {
    PhoneNumber("phone_number"),
    PreferredLanguage("preferred_language");

    public final String key;

    KvsKey(String key) {
        this.key = key;
    }
}
