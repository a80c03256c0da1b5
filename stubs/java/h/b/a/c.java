// Stand-in for Glide's main object (shrunk h.b.a.c): one per application context.
package h.b.a;

import android.content.Context;

public class c {
    static c instance;
    public final Context context;

    public c(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized c a(Context context) {
        if (instance == null) {
            instance = new c(context);
        }
        return instance;
    }
}
