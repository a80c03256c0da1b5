package co.lorbemex.android;

/**
 * The converter {@link JsonConverter#getInstance()} and the API client hand out.
 */
public class DefaultJsonConverter extends JsonConverterImpl {
}
