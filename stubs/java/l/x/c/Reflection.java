// Stand-in for Kotlin's kotlin.jvm.internal.Reflection under its shrunk name, with the shrunk member a (getOrCreateKotlinClass).
package l.x.c;

import kotlin.reflect.KClass;

public final class Reflection {
    private Reflection() {
    }

    public static KClass a(Class javaClass) {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(javaClass);
    }
}
