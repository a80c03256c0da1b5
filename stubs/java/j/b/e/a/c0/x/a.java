// Stand-in for ktor-io's chunk buffer (shrunk j.b.e.a.c0.x.a, ChunkBuffer).
package j.b.e.a.c0.x;

public class a {
}
