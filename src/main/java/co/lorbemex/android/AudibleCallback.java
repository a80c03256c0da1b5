package co.lorbemex.android;

/**
 * Missing class of the SDK (its callers import it): only its name, package and kind are known so
 * far; its members are still to be written from its callers.
 */
public class AudibleCallback {
}
