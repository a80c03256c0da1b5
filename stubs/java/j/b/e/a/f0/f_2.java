// Stand-in for ktor-io's object pool (shrunk j.b.e.a.f0.f_2, ObjectPool).
package j.b.e.a.f0;

public interface f_2<T> {
}
