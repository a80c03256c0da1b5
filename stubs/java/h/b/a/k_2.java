// Stand-in for Glide's RequestManager (shrunk h.b.a.k_2): starts requests for one context with its
// default options. l is the options for bitmap loads.
package h.b.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import h.b.a.t.e_2;

public class k_2 {
    public static final e_2 l = new e_2();

    public final c a;
    public final Context b;
    public final h.b.a.q.h_2 lifecycle;
    public final h.b.a.q.m_2 treeNode;
    public e_2 options = new e_2();

    /**
     * Only stores the lifecycle, whereas Glide's RequestManager registers itself with it to pause
     * and resume its requests.
     */
    public k_2(c glide, h.b.a.q.h_2 lifecycle, h.b.a.q.m_2 treeNode, Context context) {
        this.a = glide;
        this.lifecycle = lifecycle;
        this.treeNode = treeNode;
        this.b = context;
    }

    /** Request for a bitmap. */
    public j_2 a() {
        return a(Bitmap.class).a_5(l);
    }

    /** Request for a drawable. */
    public j_2 b() {
        return a(Drawable.class);
    }

    public j_2 a(Integer resourceId) {
        return b().a(resourceId);
    }

    public j_2 a(String string) {
        return b().a(string);
    }

    public j_2 a(Class resourceClass) {
        return new j_2(a, this, resourceClass, b);
    }

    public void a(e_2 requestOptions) {
        options = (e_2) requestOptions.clone();
    }
}
