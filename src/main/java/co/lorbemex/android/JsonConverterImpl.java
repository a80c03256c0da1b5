package co.lorbemex.android;

/**
 * The converter the API client holds; same conversions as {@link JsonConverter}.
 */
public class JsonConverterImpl extends JsonConverter {
}
