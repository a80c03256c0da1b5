/*
 * Field annotation naming the JSON key. Runtime retention lets JsonConverter's naming strategy
 * find it through reflection.
 */
package co.lorbemex.android;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the JSON key of a field; {@link JsonConverter} reads and writes the field under it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface JsonField {
    String value();
}
