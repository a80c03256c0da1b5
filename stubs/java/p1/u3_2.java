// Stand-in for Flurry's data provider (shrunk p1.u3_2): i links a source provider, a refreshes,
// k says whether it reports while in the background.
package p1;

import java.util.ArrayList;
import java.util.List;

public class u3_2<T> {
    public final List<u3_2<?>> sources = new ArrayList<>();
    public boolean k = true;
    public int refreshes;

    public void i(u3_2<?> source) {
        if (source != null) {
            sources.add(source);
        }
    }

    public void a() {
        refreshes++;
    }
}
