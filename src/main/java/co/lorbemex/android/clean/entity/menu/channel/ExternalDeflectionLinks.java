/*
 * Wraps a list of ExternalDeflectionLink entries as a Channel subtype, with value equality based
 * only on that list.
 */
package co.lorbemex.android.clean.entity.menu.channel;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonField;

import java.io.Serializable;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Entity class for external deflection link channel
 */
public final class ExternalDeflectionLinks extends Channel implements Serializable {

    @JsonField("links")
    public final List<ExternalDeflectionLink> links;

    @Keep
    public ExternalDeflectionLinks(List<ExternalDeflectionLink> links) {
        super();

        // Stores the caller's list reference with no copy or null check, so later changes to that
        // list show through here and in equals.
        this.links = links;
    }

    @Keep
    public ExternalDeflectionLinks() {
        this(null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ExternalDeflectionLinks)) return false;
        ExternalDeflectionLinks that = (ExternalDeflectionLinks) o;
        // Delegates to the List's own equals, so element order matters and two null lists count as
        // equal.
        return Intrinsics.areEqual(links, that.links);
    }

    @Override
    public int hashCode() {
        return links != null ? links.hashCode() : 0;
    }

    @Override
    public String toString() {
        return "ExternalDeflectionLinks(" +
                "links=" + links +
                ")";
    }
}
