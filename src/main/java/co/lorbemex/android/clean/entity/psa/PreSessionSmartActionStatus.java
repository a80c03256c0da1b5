/*
 * Immutable title, description and enabled triple for one pre-session smart action, compared by
 * value on all three fields.
 */
package co.lorbemex.android.clean.entity.psa;

import androidx.annotation.Keep;

import co.lorbemex.android.JsonField;

import java.io.Serializable;

import kotlin.jvm.internal.Intrinsics;

/**
 * PSA menu item entity class
 */
public final class PreSessionSmartActionStatus implements Serializable {

    @JsonField("title")
    public final String title;
    @JsonField("description")
    public final String description;
    /**
     * Boxed, so it can be null as well as true or false; PreSessionSmartActionSetting.isApplicable
     * looks only at whether the whole status object exists, not at this flag.
     */
    @JsonField("enabled")
    public final Boolean enabled;

    @Keep
    public PreSessionSmartActionStatus(String title, String description, Boolean enabled) {
        this.title = title;
        this.description = description;
        this.enabled = enabled;
    }

    @Keep
    public PreSessionSmartActionStatus() {
        // All three fields are null; two such defaults are equal and hash to 0.
        this(null, null, null);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof PreSessionSmartActionStatus)) return false;
        PreSessionSmartActionStatus that = (PreSessionSmartActionStatus) o;
        return Intrinsics.areEqual(title, that.title) &&
                Intrinsics.areEqual(description, that.description) &&
                Intrinsics.areEqual(enabled, that.enabled);
    }

    @Override
    public int hashCode() {
        // Example: title and description null with enabled FALSE (hash 1237) gives 0, then 0, then
        // 1237.
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (enabled != null ? enabled.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "PreSessionSmartActionStatus(" +
                "title=" + title +
                ", description=" + description +
                ", enabled=" + enabled +
                ")";
    }
}
