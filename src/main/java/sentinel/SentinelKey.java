/*
 * Instances hold no fields, so two keys differ only by identity.
 */
package sentinel;

public final class SentinelKey {
    public SentinelKey(String fingerprint, long timestamp) {
    }
}
