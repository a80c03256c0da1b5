// Stand-in for Glide's RequestListener (shrunk h.b.a.t.d_2): told when a load fails or is ready.
package h.b.a.t;

public interface d_2<R> {
    boolean onLoadFailed(Exception e, Object model);

    boolean onResourceReady(R resource, Object model);
}
