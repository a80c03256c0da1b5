// Stand-in for Kotlin's kotlin.jvm.functions.Function0 under its shrunk name l.x.b.a.
package l.x.b;

public interface a<R> extends kotlin.jvm.functions.Function0<R> {
}
