// Stand-in for ktor-io's byte input (shrunk j.b.e.a.c0.q, io.ktor.utils.io.core.Input): reads into a
// buffer, -1 at the end.
package j.b.e.a.c0;

import java.nio.ByteBuffer;

public interface q {
    int read(ByteBuffer destination, int offset, int length);

    void close();
}
