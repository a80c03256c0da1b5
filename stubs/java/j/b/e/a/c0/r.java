// Stand-in for ktor-io's input helpers (shrunk j.b.e.a.c0.r): a reads what is available into the
// buffer at offset, -1 at the end (readAvailable).
package j.b.e.a.c0;

import java.nio.ByteBuffer;

public final class r {
    private r() {
    }

    public static long a(q input, ByteBuffer destination, int offset, int length) {
        return input.read(destination, offset, length);
    }
}
