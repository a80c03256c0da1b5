// Stand-in for Glide's BaseRequestOptions (shrunk h.b.a.t.a): the size, priority, signature, options
// and cache flags of a request. Each call changes this object and returns it.
package h.b.a.t;

import java.util.HashMap;
import java.util.Map;

public abstract class a<T extends a<T>> implements Cloneable {
    public int overrideWidth = -1;
    public int overrideHeight = -1;
    public h.b.a.g priority = h.b.a.g.NORMAL;
    public h.b.a.p.f_2 signature;
    public Map<h.b.a.p.g<?>, Object> options = new HashMap<>();
    public Class<?> resourceClass = Object.class;
    public h.b.a.p.p.c.l_2 downsample;
    public h.b.a.p.n.k_2 diskCacheStrategy;
    public boolean skipMemoryCache;
    public boolean transformationRequired;
    public boolean centerCrop;
    public boolean centerInside;
    public boolean fitCenter;
    public boolean circleCrop;
    public boolean t;

    public a a(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return this;
    }

    public a a(h.b.a.p.f_2 key) {
        signature = key;
        return this;
    }

    public a a(h.b.a.p.g key, Object value) {
        options.put(key, value);
        return this;
    }

    public a a(Class clazz) {
        resourceClass = clazz;
        return this;
    }

    public a a(h.b.a.p.p.c.l_2 strategy) {
        downsample = strategy;
        return this;
    }

    public a a(h.b.a.p.n.k_2 strategy) {
        diskCacheStrategy = strategy;
        return this;
    }

    public a b(boolean skip) {
        skipMemoryCache = skip;
        return this;
    }

    /** Center crop. */
    public a c() {
        centerCrop = true;
        return this;
    }

    /** Center inside. */
    public a d() {
        centerInside = true;
        return this;
    }

    /** Fit center. */
    public a e() {
        fitCenter = true;
        return this;
    }

    /** Circle crop. */
    public a a() {
        circleCrop = true;
        return this;
    }

    /** Locks the options. */
    public a b() {
        // Nothing reads this flag, so locked options still change; Glide throws on changes to
        // locked options.
        t = true;
        return this;
    }

    public a a(h.b.a.g value) {
        priority = value;
        return this;
    }

    public a a(boolean required) {
        transformationRequired = required;
        return this;
    }

    /** Copies the other options' settings over these. */
    public a a(a<?> other) {
        // Copies each field even if the other never set it, so its -1 sizes overwrite sizes here;
        // Glide's apply copies only the fields set on the other.
        overrideWidth = other.overrideWidth;
        overrideHeight = other.overrideHeight;
        priority = other.priority;
        signature = other.signature;
        options.putAll(other.options);
        resourceClass = other.resourceClass;
        downsample = other.downsample;
        diskCacheStrategy = other.diskCacheStrategy;
        skipMemoryCache = other.skipMemoryCache;
        transformationRequired = other.transformationRequired;
        // These flags are OR-ed and never cleared, whereas in Glide a later transformation
        // replaces the earlier one.
        centerCrop |= other.centerCrop;
        centerInside |= other.centerInside;
        fitCenter |= other.fitCenter;
        circleCrop |= other.circleCrop;
        return this;
    }

    @Override
    public a clone() {
        try {
            a copy = (a) super.clone();
            copy.options = new HashMap<>(options);
            copy.t = false;
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
