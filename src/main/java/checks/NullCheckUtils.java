/*
 * Static wrappers that forward to Kotlin's Intrinsics. Java callers throw the same exceptions
 * Kotlin code would for a null or an unset lateinit property.
 */
package checks;

import kotlin.jvm.internal.Intrinsics;

/**
 * Null checks of values and parameters, and the error for a late-initialized property read before
 * it was set: the Kotlin runtime's checks (kotlin.jvm.internal.Intrinsics).
 */
public class NullCheckUtils {

    /**
     * Protected, so only subclasses can construct it; every member is static.
     */
    protected NullCheckUtils() {
    }

    public static void checkNotNull(Object value, String expression) {
        Intrinsics.checkNotNull(value, expression);
    }

    public static void checkNotNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    /**
     * The same check as checkNotNullParameter under another name.
     */
    public static void checkParameterNotNull(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void throwUninitializedProperty(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }

    /**
     * The same as throwUninitializedProperty under another name.
     */
    public static void throwUninitialized(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}
