// Stand-in for ktor-io's abstract input (shrunk j.b.e.a.c0.a, io.ktor.utils.io.core.Input): a subclass
// fills buffers from its source (fill_5Mw_xsg, 0 at the end) and closes it (closeSource).
package j.b.e.a.c0;

import java.nio.ByteBuffer;

import io.ktor.utils.io.core.internal.ChunkBuffer;
import io.ktor.utils.io.pool.ObjectPool;
import kotlin.jvm.internal.DefaultConstructorMarker;

public abstract class a implements q {
    boolean closed;

    /**
     * Ignores all three arguments, whereas ktor's Input reads the given head buffer before it
     * fills from the source.
     */
    public a(ChunkBuffer head, long remaining, ObjectPool<ChunkBuffer> pool) {
    }

    /** Kotlin's default-arguments constructor. */
    public a(ChunkBuffer head, long remaining, ObjectPool pool, int mask, DefaultConstructorMarker marker) {
        this(head, remaining, pool);
    }

    public abstract void closeSource();

    public abstract int fill_5Mw_xsg(ByteBuffer destination, int offset, int length);

    @Override
    public int read(ByteBuffer destination, int offset, int length) {
        if (closed) {
            return -1;
        }
        int n = fill_5Mw_xsg(destination, offset, length);
        return n == 0 ? -1 : n;
    }

    @Override
    public void close() {
        if (!closed) {
            closed = true;
            closeSource();
        }
    }
}
